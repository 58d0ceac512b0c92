/*
 * Coordinates interstitial campaigns shown through InterstitialSlot. It holds at most one ready
 * slot in campaign, throttles shows with a 30 second check against a saved time, and hands save
 * and show work to background executors.
 */
package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import analytics.AnalyticsLogger;
import config.RemoteConfig;
import com.melvovio.analytics.AnalyticsManager;

public final class InterstitialManager implements InterstitialCallbacks {
   public static InterstitialManager instance;
   /**
    * Cached pool that saveLastInterstitialTime uses, so the task does not run on the caller's
    * thread.
    */
   public static final ThreadPoolExecutor executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
   public InterstitialSlot campaign;


   /**
    * Reads LAST_CAMPAIGN_TIME in milliseconds from the g0 preferences, where an absent value reads
    * as 0 and counts as never shown. A show 10000 ms ago gives diff 10000 and true; one 45000 ms
    * ago gives false.
    */
   public static boolean hasJustShownInterstitial(Context context) {
      AdDebugLog.debug("g0", "hasJustShownInterstitial check we've not just shown an interstitial");
      SharedPreferences preferences = context.getSharedPreferences("g0", 0);
      long lastCampaignTime = preferences.getLong("LAST_CAMPAIGN_TIME", 0L);
      if(lastCampaignTime > 0L) {
         Date now = new Date();
         Date lastCampaign = new Date(lastCampaignTime);
         long diff = now.getTime() - lastCampaign.getTime();
         if(diff < 30000L) {
            AdDebugLog.debug("g0", "hasJustShownInterstitial shown in last 30 seconds");
            return true;
         }

         AdDebugLog.debug("g0", "hasJustShownInterstitial not shown recently (diff " + diff + "s)");
      }

      return false;
   }

   public static void saveLastInterstitialTime(FragmentActivity activity) {
      AdDebugLog.debug("g0", "saveLastInterstitialTime");
      executor.execute(new com.applovin.impl.sdk.utils.InterstitialActivityTask(activity, 4));
   }

   public final void onInterstitialFailed() {
      AdDebugLog.debug("g0", "onInterstitialFailed");
      AdDebugLog.track("g0", "onInterstitialFailed");
      // Clears any slot parked by the load listener.
      campaign = null;
      Bundle params = new Bundle();
      params.putString("type", "normal");
      AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Failed", params);
   }

   public final void showCampaignNow(FragmentActivity activity, AdDismissCallback dismissCallback, String reason) {
      AdDebugLog.debug("g0", "showCampaignNow source[" + reason + "]");
      AdDebugLog.track("g0", "showCampaignNow source[" + reason + "]");
      // A null or destroyed activity ends the request here; otherwise the show task runs through
      // RemoteConfig's execute, carrying the reason and dismiss callback.
      if(activity != null && !activity.isDestroyed()) {
         RemoteConfig.getInstance().execute(new com.applovin.impl.adview.InterstitialShowTask(this, reason, activity, dismissCallback, 7));
      } else {
         AdDebugLog.debug("g0", "showCampaignNow activity was dead, abort");
      }

   }
}
