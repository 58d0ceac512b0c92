package ads.interstitial;

/**
 * The screen a banner reports to when it is displayed or removed.
 */
public interface AdCallbackListener {
}
