/*
 * Relays full-screen events of a loaded interstitial back to the InterstitialController that
 * showed it. Each event logs analytics, then informs the controller's CampaignManager owner when
 * one is set, then its AdCallback listener when one is set. Dismissal and display also queue
 * InterstitialActivityTask work on background executors.
 */
package ads.interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import analytics.AnalyticsLogger;
import consentmanager.AdCounter;
import com.melvovio.analytics.AnalyticsManager;

public final class InterstitialShowCallback extends FullScreenContentCallback {

    public final FragmentActivity activity;
    public final InterstitialAd ad;
    /**
     * The owner and listener fields are read at each event, not at construction, so whatever they
     * hold when an event arrives is what gets notified.
     */
    public final InterstitialController owner;


    public InterstitialShowCallback(InterstitialController owner, FragmentActivity activity, InterstitialAd ad) {
        this.owner = owner;
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdDebugLog.info("h", "onAdDismissedFullScreenContent");
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Dismiss");
        AdDebugLog.error("onAdDismissed");
        AdDebugLog.track("h", "showCampaign onAdDismissed");
        // InterstitialManager.saveLastInterstitialTime runs only while the activity is alive; the
        // owner branch below queues its own mode 3 task on CampaignManager's executor without that
        // check.
        if(this.activity != null && !this.activity.isDestroyed()) {
            InterstitialManager.saveLastInterstitialTime(this.activity);
        }

        if(this.owner.owner != null) {
            AdDebugLog.debug("m", "onInterstitialDismissed");
            AdDebugLog.track("m", "onInterstitialDismissed");
            AdDebugLog.debug("m", "saveLastInterstitialTime");
            CampaignManager.executor.execute(new com.applovin.impl.sdk.utils.InterstitialActivityTask(this.activity, 3));
            Bundle params = new Bundle();
            params.putString("type", "blended");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Closed", params);
        }

        // The listener is told after the owner.
        if(this.owner.listener != null) {
            this.owner.listener.onAdDismissed();
        }

    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        AdDebugLog.info("h", "onAdFailedToShowFullScreenContent");
        AdDebugLog.info("h", "ad error [" + error.getMessage() + "]");
        AdDebugLog.error("onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
        AdDebugLog.track("h", "onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
        Bundle params = new Bundle();
        params.putString("method", "showLoadedAd");
        params.putString("type", "blended");
        // Mediation comes from the ad this callback was built with, which may be null.
        if(this.ad != null && this.ad.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + this.ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", this.ad.getResponseInfo().getMediationAdapterClassName());
        }

        params.putString("error", error.getMessage());
        params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Show_Fail"));
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Fail", params);
        // A failed show notifies the owner and listener the same way a failed load does in
        // InterstitialLoadListener, so both see a single failure path.
        if(this.owner.owner != null) {
            ((CampaignManager)this.owner.owner).onInterstitialFailed();
        }

        if(this.owner.listener != null) {
            this.owner.listener.onAdFailed();
        }

    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdDebugLog.info("h", "onAdShowedFullScreenContent");
        AdDebugLog.error("onAdShowedFullScreenContent");
        AdDebugLog.track("h", "onAdShowedFullScreenContent");
        Bundle params = new Bundle();
        params.putString("type", "blended");
        params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Show_Done"));
        if(this.ad != null && this.ad.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + this.ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", this.ad.getResponseInfo().getMediationAdapterClassName());
        }

        AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Done", params);
        if(this.owner.owner != null) {
            CampaignManager manager = (CampaignManager)this.owner.owner;
            AdDebugLog.debug("m", "onInterstitialShown");
            AdDebugLog.track("m", "onInterstitialShown");
            // The owner's interstitial field is cleared once the ad has displayed, and the same
            // mode 3 task as on dismissal is queued.
            manager.interstitial = null;
            AdDebugLog.debug("m", "saveLastInterstitialTime");
            CampaignManager.executor.execute(new com.applovin.impl.sdk.utils.InterstitialActivityTask(this.activity, 3));
            Bundle shownParams = new Bundle();
            shownParams.putString("type", "blended");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Impressed", shownParams);
        }

        InterstitialController controller = this.owner;
        AdCallback listener = controller.listener;
        if(controller.listener != null) {
            listener.onAdShown();
        }

    }
}
