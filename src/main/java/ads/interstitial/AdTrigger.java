package ads.interstitial;

/**
 * What prompted a blended interstitial request.
 */
public enum AdTrigger {
    TIMER,
    BLOCKED_MODE,
    MINOR_INTERACTION,
    MAJOR_INTERACTION
}
