package ads.interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.melvovio.analytics.AnalyticsManager;

/**
 * One interstitial of the normal (non-blended) mode: the ad once loaded, the InterstitialManager
 * that owns it and the callback told how the show went.
 */
public final class InterstitialSlot {
    /** Failed loads of all slots, for the "100 club" event. */
    public static int failCount;

    public InterstitialAd interstitialAd;
    public final InterstitialCallbacks callbacks;
    public AdDismissCallback dismissCallback;

    public InterstitialSlot(InterstitialCallbacks callbacks, AdDismissCallback dismissCallback) {
        this.callbacks = callbacks;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Shows the loaded ad on the activity. The ad is dropped from the slot first, so it is shown at
     * most once; without an ad the callback is told of a failure.
     */
    public final void show(FragmentActivity activity) {
        InterstitialAd ad = this.interstitialAd;
        this.interstitialAd = null;
        if (ad == null) {
            AdDebugLog.debug("c", "show - no interstitial loaded");
            if (this.dismissCallback != null) {
                this.dismissCallback.onInterstitialFailed();
            }
            return;
        }
        AdDebugLog.track("c", "show");
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdDebugLog.track("c", "onAdShowedFullScreenContent");
                Bundle params = new Bundle();
                params.putString("type", "normal");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Impressed", params);
                if (dismissCallback != null) {
                    dismissCallback.onInterstitialShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdDebugLog.track("c", "onAdDismissedFullScreenContent");
                if (!activity.isDestroyed()) {
                    InterstitialManager.saveLastInterstitialTime(activity);
                }
                if (dismissCallback != null) {
                    dismissCallback.onInterstitialDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                AdDebugLog.track("c", "onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
                if (callbacks != null) {
                    ((InterstitialManager) callbacks).onInterstitialFailed();
                }
                if (dismissCallback != null) {
                    dismissCallback.onInterstitialFailed();
                }
            }
        });
        ad.show(activity);
    }
}
