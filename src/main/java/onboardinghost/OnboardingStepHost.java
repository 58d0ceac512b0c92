package onboardinghost;

/**
 * What runs the onboarding steps (OnboardingManager).
 */
public interface OnboardingStepHost {
}
