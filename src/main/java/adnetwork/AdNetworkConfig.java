package adnetwork;

/**
 * Ad network settings changed from the debug panel.
 */
public final class AdNetworkConfig {
    /** The ad test mode in force, null when off. */
    public static volatile String testMode;

    private AdNetworkConfig() {
    }
}
