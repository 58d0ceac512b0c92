package ads.interstitial;

/**
 * A banner registered with AdStateManager, told when ads are removed.
 */
public interface AdStateListener {
}
