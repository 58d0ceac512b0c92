/*
 * Receives the Google Mobile Ads load result for one interstitial request and routes it by mode:
 * modes 0 and 1 treat target as an InterstitialController, and any other mode treats it as an
 * InterstitialSlot. On success the ad is stored on the target and analytics are logged. For
 * controllers, the shared AdBackoff is also reset and the CampaignManager owner is told the ad is
 * ready. For slots, the InterstitialManager callback keeps the slot as its campaign and shows it
 * at once when the activity is alive, showing is allowed and nothing was shown in the last 30
 * seconds; otherwise it holds the slot. On failure the stored ad is cleared, owners and listeners
 * are told, and a static failure counter is raised.
 */
package ads.interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import analytics.AnalyticsLogger;
import consentmanager.AdCounter;
import com.melvovio.analytics.AnalyticsManager;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
   /**
    * Chooses the cast applied to target, the log tags and the analytics method name; the second
    * constructor fixes it at 1.
    */
   public final int mode;

   public final FragmentActivity activity;
   /**
    * An InterstitialController for modes 0 and 1, an InterstitialSlot for any other mode; a
    * mismatch fails the cast in the handlers.
    */
   public final Object target;
   public final String adId;


   public InterstitialLoadListener(Object target, FragmentActivity activity, String adId, int mode) {
      this.mode = mode;
      this.target = target;
      this.activity = activity;
      this.adId = adId;
   }

   /**
    * Same as the four-argument constructor with mode 1.
    */
   public InterstitialLoadListener(InterstitialController controller, String adId, FragmentActivity activity) {
      this.mode = 1;
      this.target = controller;
      this.adId = adId;
      this.activity = activity;
   }

   /**
    * Reached from onAdLoaded for every mode. A null ad only omits the mediation field and is still
    * stored on the target.
    */
   public final void handleAdLoaded(InterstitialAd ad) {
      switch(this.mode) {
      case 0: {
         android.util.Log.i("h", "onAdLoaded");
         AdDebugLog.track("h", "getCampaign onAdLoaded");
         AdDebugLog.error("getCampaign onAdLoaded");
         Bundle params = new Bundle();
         params.putString("type", "blended");
         params.putString("method", "getCampaign");
         InterstitialController controller = (InterstitialController)this.target;
         // count is whatever AdCounter returns for the load-done event name, sent with the load
         // event.
         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Done"));
         if(ad != null && ad.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
         }

         // loadedTime records when this ad arrived, in wall-clock milliseconds.
         controller.loadedTime = System.currentTimeMillis();
         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Done", params);
         controller.interstitialAd = ad;
         controller.loading = false;
         // a successful load resets the failure backoff
         AdBackoff backoff = AdBackoff.Companion.getInstance();
         AdDebugLog.debug("AdFailureBackoff", "onAdSuccess");
         backoff.backoffDelay = 5000L;
         backoff.backoffUntil = 0L;
         backoff.failureCount = 0;
         // Mode 0 passes false to onInterstitialReady here, where mode 1 passes true.
         if(controller.owner != null) {
            android.util.Log.i("h", "getCampaign - we got the ad, now lets save it for when we want");
            ((CampaignManager)controller.owner).onInterstitialReady(this.activity, controller, false);
         }
         break;
      }
      case 1: {
         android.util.Log.i("h", "onAdLoaded");
         AdDebugLog.error("showCampaign onAdLoaded");
         AdDebugLog.track("h", "showCampaign onAdLoaded");
         Bundle params = new Bundle();
         params.putString("type", "blended");
         params.putString("method", "showCampaign");
         params.putString("admob_id", this.adId);
         InterstitialController controller = (InterstitialController)this.target;
         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Done"));
         if(ad != null && ad.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
         }

         // a successful load resets the failure backoff
         AdBackoff backoff = AdBackoff.Companion.getInstance();
         AdDebugLog.debug("AdFailureBackoff", "onAdSuccess");
         backoff.backoffDelay = 5000L;
         backoff.backoffUntil = 0L;
         backoff.failureCount = 0;
         // Unlike mode 0, the backoff is reset before loadedTime and the ad are stored; the end
         // state is the same.
         controller.loadedTime = System.currentTimeMillis();
         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Done", params);
         controller.interstitialAd = ad;
         controller.loading = false;
         if(controller.owner != null) {
            ((CampaignManager)controller.owner).onInterstitialReady(this.activity, controller, true);
         }
         break;
      }
      default: {
         AdDebugLog.info("c", "onAdLoaded");
         AdDebugLog.track("c", "onAdLoaded");
         Bundle params = new Bundle();
         params.putString("type", "normal");
         InterstitialSlot slot = (InterstitialSlot)this.target;
         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Done"));
         if(ad != null && ad.getResponseInfo() != null) {
            AdDebugLog.debug("c", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
         }

         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Done", params);
         // The slot keeps the ad whether or not callbacks are set.
         slot.interstitialAd = ad;
         if(slot.callbacks != null) {
            InterstitialManager manager = (InterstitialManager)slot.callbacks;
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Ready");
            // The slot is parked on the manager before the checks, so every branch except the
            // immediate show, including a dead activity, leaves it there.
            manager.campaign = slot;
            if(this.activity != null && !this.activity.isDestroyed()) {
               if(AdStateManager.get().isSafeToShowInterstitial()) {
                  AdDebugLog.info("g0", "onInterstitialReady safe to show");
                  AdDebugLog.track("g0", "onInterstitialReady safe to show");
                  // hasJustShownInterstitial is true within 30000 ms of the saved show time, so an
                  // ad loaded 12 seconds after the last show is held.
                  if(!InterstitialManager.hasJustShownInterstitial(this.activity)) {
                     manager.campaign.show(this.activity);
                     manager.campaign = null;
                  } else {
                     AdDebugLog.info("g0", "onInterstitialReady hasJustShownInterstitial, lets wait a bit");
                     AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Hold");
                  }
               } else {
                  AdDebugLog.info("g0", "onInterstitialReady not safeToShowInterstitial - save for later");
                  AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Hold");
               }
            } else {
               AdDebugLog.info("g0", "onInterstitialReady activity has died");
            }
         }
         break;
      }
      }

   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      // Every mode drops the stored ad and tells its listeners. Only modes 0 and 1 feed
      // AdBackoff, and only they log network state and error code.
      switch(this.mode) {
      case 0: {
         android.util.Log.i("h", "onAdFailedToLoad");
         AdDebugLog.error("getCampaign onAdFailedToLoad [" + error.getMessage() + "]");
         AdDebugLog.track("h", "getCampaign onAdFailedToLoad [" + error.getMessage() + "]");
         Bundle params = new Bundle();
         params.putString("method", "getCampaign");
         params.putString("type", "blended");
         InterstitialController controller = (InterstitialController)this.target;
         // Mediation is read from the controller's previous ad, which is cleared only further down
         // in this case, because a failed load brings no new ad.
         if(controller.interstitialAd != null && controller.interstitialAd.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + controller.interstitialAd.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", controller.interstitialAd.getResponseInfo().getMediationAdapterClassName());
         }

         params.putString("error", error.getMessage());
         params.putString("admob_id", this.adId);
         params.putInt("value", error.getCode());
         params.putString("network", InterstitialController.isNetworkAvailable(this.activity)?"connected":"unavailable");
         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Fail"));
         // Error code 0 also logs a potential-adblock event with the same parameters, ahead of the
         // general failure event.
         if(error.getCode() == 0) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Potential_Adblock", params);
         }

         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Fail", params);
         // Feeds the shared backoff, which a later successful load resets to 5000 ms with zero
         // failures.
         AdBackoff.Companion.getInstance().onAdFailure();
         android.util.Log.i("h", error.getMessage());
         controller.interstitialAd = null;
         controller.loading = false;
         if(controller.owner != null) {
            ((CampaignManager)controller.owner).onInterstitialFailed();
         }

         if(controller.listener != null) {
            controller.listener.onAdFailed();
         }

         // requestCount is static, so failures from all controllers add up; the 100-club event
         // fires only on the failure that makes it exactly 100.
         ++InterstitialController.requestCount;
         if(InterstitialController.requestCount == 100) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_100_Club", params);
         }
         break;
      }
      case 1: {
         android.util.Log.i("h", "onAdFailedToLoad");
         AdDebugLog.error("showCampaign onAdFailedToLoad [" + error.getMessage() + "]");
         AdDebugLog.track("h", "showCampaign onAdFailedToLoad [" + error.getMessage() + "]");
         Bundle params = new Bundle();
         params.putString("method", "showCampaign");
         params.putString("type", "blended");
         InterstitialController controller = (InterstitialController)this.target;
         if(controller.interstitialAd != null && controller.interstitialAd.getResponseInfo() != null) {
            AdDebugLog.debug("h", "mediation: [" + controller.interstitialAd.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", controller.interstitialAd.getResponseInfo().getMediationAdapterClassName());
         }

         params.putString("network", InterstitialController.isNetworkAvailable(this.activity)?"connected":"unavailable");
         params.putString("admob_id", this.adId);
         params.putString("error", error.getMessage());
         params.putInt("value", error.getCode());
         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Fail"));
         if(error.getCode() == 0) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Potential_Adblock", params);
         }

         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Fail", params);
         AdBackoff.Companion.getInstance().onAdFailure();
         android.util.Log.i("h", error.getMessage());
         controller.interstitialAd = null;
         controller.loading = false;
         if(controller.owner != null) {
            ((CampaignManager)controller.owner).onInterstitialFailed();
         }

         if(controller.listener != null) {
            controller.listener.onAdFailed();
         }

         ++InterstitialController.requestCount;
         if(InterstitialController.requestCount == 100) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_100_Club", params);
            // Mode 1 also records an exception with Crashlytics when the shared count reaches 100.
            FirebaseCrashlytics.getInstance().recordException(new Throwable());
         }
         break;
      }
      default: {
         AdDebugLog.info("c", "onAdFailedToLoad");
         AdDebugLog.track("c", "onAdFailedToLoad");
         Bundle params = new Bundle();
         params.putString("method", "showCampaign");
         params.putString("type", "normal");
         params.putString("admob_id", this.adId);
         InterstitialSlot slot = (InterstitialSlot)this.target;
         if(slot.interstitialAd != null && slot.interstitialAd.getResponseInfo() != null) {
            AdDebugLog.debug("c", "mediation: [" + slot.interstitialAd.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", slot.interstitialAd.getResponseInfo().getMediationAdapterClassName());
         }

         if(error != null) {
            params.putString("error", error.getMessage());
         }

         params.putInt("count", AdCounter.getCount(this.activity, "Ads_Admob_Interstitial_Load_Fail"));
         AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Load_Fail", params);
         android.util.Log.i("c", error.getMessage());
         slot.interstitialAd = null;
         // The manager clears its held campaign, and the slot's dismiss callback is told too; if
         // that callback is an AdRefreshScheduler, its retry logic runs.
         if(slot.callbacks != null) {
            ((InterstitialManager)slot.callbacks).onInterstitialFailed();
         }

         if(slot.dismissCallback != null) {
            slot.dismissCallback.onInterstitialFailed();
         }

         // InterstitialSlot.failCount is a static counter kept apart from the controllers'
         // requestCount.
         ++InterstitialSlot.failCount;
         if(InterstitialSlot.failCount == 100) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_100_Club", params);
         }
         break;
      }
      }

   }

   @Override
   public final void onAdLoaded(InterstitialAd ad) {
      // Every mode goes to handleAdLoaded, which switches on mode again.
      switch(this.mode) {
      case 0:
         this.handleAdLoaded(ad);
         break;
      case 1:
         this.handleAdLoaded(ad);
         break;
      default:
         this.handleAdLoaded(ad);
      }

   }
}
