package ads.interstitial;

/**
 * Listener of an interstitial request. The show callbacks report through onAdShown, onAdDismissed
 * and onAdFailed; an implementer may instead override the interstitial form (onInterstitialShown,
 * onInterstitialDismissed, onInterstitialFailed) or the show-failure form (onShowAdFailed), and
 * each call is handed on to it.
 */
public interface AdCallback extends AdDismissCallback {

    default void onAdShown() {
        onInterstitialShown();
    }

    default void onAdDismissed() {
        onInterstitialDismissed();
    }

    default void onAdFailed() {
        onInterstitialFailed();
        onShowAdFailed();
    }

    default void onShowAdFailed() {
    }

    default void onShowAdError() {
    }

    @Override
    default void onInterstitialShown() {
    }

    @Override
    default void onInterstitialFailed() {
    }

    @Override
    default void onInterstitialDismissed() {
    }
}
