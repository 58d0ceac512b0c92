package ads.interstitial;

/**
 * Owner of an InterstitialSlot, told when the slot's interstitial has loaded or failed.
 */
public interface InterstitialCallbacks {
}
