package onboardinghost;

/**
 * Shows onboarding when start-up finds it is due (the splash controller).
 */
public interface OnboardingListener {
    void showOnboarding();
}
