package adstate;

/**
 * Whether a blended interstitial has been shown in this process.
 */
public final class AdShownState {
    public volatile boolean shown;

    public AdShownState() {
    }
}
