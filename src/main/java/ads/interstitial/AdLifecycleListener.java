package ads.interstitial;

/**
 * An ad view waiting in ConsentManager.listeners for GDPR consent before it requests its first ad.
 */
public interface AdLifecycleListener {
    void requestAd();
}
