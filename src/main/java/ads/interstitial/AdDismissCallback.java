package ads.interstitial;

/**
 * Result of an interstitial show, in the interstitial form: shown, failed (to load or to show) or
 * dismissed by the user.
 */
public interface AdDismissCallback {
    void onInterstitialShown();

    void onInterstitialFailed();

    void onInterstitialDismissed();
}
