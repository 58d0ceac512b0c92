package adconfig;

/**
 * Ad unit ids and settings read from remote config (AdManager.loadAdConfig) before ads are built.
 */
public final class AdConfig {
    public static volatile String interstitialAdUnitId;
    public static volatile String bannerId;
    /** When set, requests are made as from this test device. */
    public static volatile String testDeviceId;
    public static volatile int interstitialBackoffSeconds;
    /** The route-leg helper built at start-up (SubwayApplication). */
    public static Object routeLeg;

    private AdConfig() {
    }
}
