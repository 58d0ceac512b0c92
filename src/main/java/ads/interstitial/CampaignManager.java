/*
 * Decides when a blended-mode interstitial may be preloaded or shown, and hands the actual work to
 * CampaignTask. User interactions first update a block flag. Minor and major triggers then run
 * canShowInterstitial before calling showCampaignNow. preLoadCampaign and showCampaignNow each
 * throttle under their own key and queue a task: mode 0 preloads and mode 1 shows. The shared
 * state is the single instance's current InterstitialController, which tasks create or replace and
 * onInterstitialFailed clears, plus the blocked flag that InterstitialController also reads.
 * Timing gates come from SharedPreferences: the last campaign time in "m" and the backoff in
 * "AdvertisingPreferencesBlended".
 */
package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import app.map2.MarkerIconFactory;
import com.melvovio.isubway.advertising.BlendedAdManager;
import config.RemoteConfig;
import analytics.AnalyticsLogger;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import com.melvovio.analytics.AnalyticsManager;

public final class CampaignManager implements CampaignHost {
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Set by getInstance; InterstitialController reads the blocked flag through it, so every
     * caller must go through this one object.
     */
    public static CampaignManager instance;
    /**
     * The current controller; null means the next task builds a fresh one. Written by CampaignTask
     * and onInterstitialReady, cleared by onInterstitialFailed.
     */
    public InterstitialController interstitial;
    public AdShowCallback campaignListener;
    /**
     * While true, canShowInterstitial refuses and the controller's load, show and wait paths do
     * nothing; set only by a BLOCKED_MODE trigger and cleared by any other trigger.
     */
    public boolean blocked = false;
    /**
     * Rate-limits preLoadCampaign and showCampaignNow, each checked under its own key string.
     */
    public final MarkerIconFactory throttle = new MarkerIconFactory();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static CampaignManager getInstance() {
        if (instance == null) {
            instance = new CampaignManager();
        }
        return instance;
    }

    /**
     * True when more time has passed since LAST_CAMPAIGN_TIME than the stored InterstitialBackoff
     * multiplied by 1000. With no stored time the start is 0, so the elapsed time is the whole
     * current epoch time. With the default of 600000 the limit is 600,000,000 ms.
     */
    public static boolean isBackoffElapsed(Context context) {
        Date date = new Date(context.getSharedPreferences("m", 0).getLong("LAST_CAMPAIGN_TIME", 0L));
        Date date2 = new Date();
        long time = date2.getTime();
        long time2 = date.getTime();
        // Ensures the refresh manager singleton exists
        InterstitialRefreshManager.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences("AdvertisingPreferencesBlended", 0);

        long backoff = sharedPreferences.getLong("InterstitialBackoff", 600000L);

        // Only used for the log line; the comparison below reads the preference again and scales
        // it the same way.
        long backoffMillis = backoff * 1000;

        AdDebugLog.debug("m", "BACKOFF MILLI'S -------- " + backoffMillis);
        // Example: a last campaign 20 minutes ago gives 1,200,000 ms, below the default limit of
        // 600,000,000 ms, so the method returns false.
        long elapsed = time - time2;
        InterstitialRefreshManager.getInstance();
        if (elapsed > context.getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("InterstitialBackoff", 600000L) * 1000) {
            AdDebugLog.debug("m", "DIFF ----- back off has elapsed");
            return true;
        }
        AdDebugLog.debug("m", "DIFF ----- back off has NOT elapsed");
        return false;
    }

    /**
     * True only if a campaign time is stored and is under 30,000 ms old. A time stored 12 s ago
     * gives 12000 and returns true, while a missing or zero time returns false.
     */
    public static boolean hasJustShownInterstitial(Context context) {
        AdDebugLog.debug("m", "hasJustShownInterstitial check we've not just shown an interstitial");
        long j = context.getSharedPreferences("m", 0).getLong("LAST_CAMPAIGN_TIME", 0L);
        if (j > 0) {
            long time = new Date().getTime() - new Date(j).getTime();
            if (time < 30000) {
                AdDebugLog.debug("m", "hasJustShownInterstitial shown in last 30 seconds");
                return true;
            }
            AdDebugLog.debug("m", "hasJustShownInterstitial not shown recently (diff " + time + "s)");
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first failing one returns false: block flag, null
     * context, stored backoff, the BlendedAdManager hold time, then the 30-second recent-show
     * guard.
     */
    public final boolean canShowInterstitial(Context context) {
        if (this.blocked) {
            AdDebugLog.debug("m", "canShowBlendedModeInterstitial - blocker in place");
            AdDebugLog.trace("m", "canShowBlendedModeInterstitial - blocked");
            return false;
        } else if (context == null) {
            AdDebugLog.debug("m", "canShowBlendedModeInterstitial - context null");
            return false;
        } else if (!isBackoffElapsed(context)) {
            AdDebugLog.debug("m", "canShowBlendedModeInterstitial - backoff not elapsed or app open showing");
            AdDebugLog.trace("m", "canShowBlendedModeInterstitial - in backoff");
            return false;
        } else if (System.currentTimeMillis() < BlendedAdManager.getInstance().lastShownTime) {
            AdDebugLog.debug("m", "canShowBlendedModeInterstitial - ads held back until " + BlendedAdManager.getInstance().lastShownTime);
            return false;
        } else if (hasJustShownInterstitial(context)) {
            AdDebugLog.debug("m", "canShowBlendedModeInterstitial - hasJustShownInterstitial");
            AdDebugLog.trace("m", "canShowBlendedModeInterstitial - too soon");
            return false;
        } else {
            // Passing every check has a side effect: the refresh manager's countdown timer is
            // cancelled and cleared, so callers should only ask when they intend to show.
            if (InterstitialRefreshManager.getInstance().countdownTimer != null) {
                InterstitialRefreshManager refreshManager = InterstitialRefreshManager.getInstance();
                CountDownTimer countdownTimer = refreshManager.countdownTimer;
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                refreshManager.countdownTimer = null;
            }
            AdDebugLog.trace("m", "canShowBlendedModeInterstitial - allowed");
            return true;
        }
    }

    /**
     * Dropping the controller makes the next preload or show task build a new one instead of
     * reusing this instance.
     */
    public final void onInterstitialFailed() {
        AdDebugLog.debug("m", "onInterstitialFailed");
        this.interstitial = null;
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdDebugLog.trace("m", "onInterstitialFailed");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Failed", bundle);
    }

    /**
     * Stores the controller as current even when it will not show yet, so a later showCampaignNow
     * finds the loaded ad. It shows only when showImmediately is true and AdStateManager allows
     * it; otherwise the ad is held and a hold event is logged.
     */
    public final void onInterstitialReady(FragmentActivity activity, InterstitialController interstitialCtrl, boolean showImmediately) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Ready", bundle);
        AdDebugLog.trace("m", "onInterstitialReady");
        this.interstitial = interstitialCtrl;
        // A dead activity is only logged here; if the show goes ahead, showLoadedAd logs and skips
        // a null or destroyed activity itself.
        if (activity == null || activity.isDestroyed()) {
            AdDebugLog.warn("m", "onInterstitialReady activity has died");
        }
        if (!showImmediately || !AdStateManager.getInstance().canShowNow()) {
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Hold", bundle);
            return;
        }
        AdDebugLog.trace("m", "onInterstitialReady - show");
        InterstitialController interstitialController = this.interstitial;
        interstitialController.showLoadedAd(activity);
    }

    public final void onUserInteraction(FragmentActivity activity, AdTrigger trigger, AdCallback listener) {
        Bundle bundle;
        AdShowCallback campaignListener;
        // Every trigger rewrites the flag, so any non-blocking interaction lifts an earlier block
        // before the show checks below run.
        if (trigger == AdTrigger.BLOCKED_MODE) {
            AdDebugLog.debug("m", "userInteraction - blocker in place");
            AdDebugLog.trace("m", "userInteraction - block mode triggered");
            this.blocked = true;
        } else {
            AdDebugLog.debug("m", "userInteraction - blocker removed");
            AdDebugLog.trace("m", "userInteraction - block mode removed");
            this.blocked = false;
        }

        if (trigger == AdTrigger.MINOR_INTERACTION) {
            bundle = new Bundle();
            bundle.putString("type", "blended");
            bundle.putString("trigger", "interaction");
            AdDebugLog.trace("m", "userInteraction - minor interaction");
            AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", bundle);
            campaignListener = this.campaignListener;
            // The cast below requires the listener to be a BlendedAdManager instance.
            if ((campaignListener != null ? campaignListener : null) != null) {
                ((BlendedAdManager) (campaignListener == null ? null : campaignListener)).showDebugInteraction(trigger);
            }

            // Minor and major triggers pass through the same gate and both show with source
            // "interaction"; passing the gate also cancels the refresh countdown.
            if (canShowInterstitial(activity)) {
                AdDebugLog.debug("m", "userInteraction - major - can show ad");
                showCampaignNow(activity,listener,"interaction");
            }
        }

        if (trigger == AdTrigger.MAJOR_INTERACTION) {
            bundle = new Bundle();
            bundle.putString("trigger", "interaction");
            AdDebugLog.trace("m", "userInteraction - major interaction");
            AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", bundle);
            campaignListener = this.campaignListener;
            if ((campaignListener != null ? campaignListener : null) != null) {
                ((BlendedAdManager) (campaignListener != null ? campaignListener : null)).showDebugInteraction(trigger);
            }

            if (canShowInterstitial(activity)) {
                AdDebugLog.debug("m", "userInteraction - major - can show ad");
                showCampaignNow(activity,listener,"interaction");
            }
        }

    }

    /**
     * The activity must be alive, and a throttled repeat is dropped. Otherwise a mode-0
     * CampaignTask with source "refresh" is handed to RemoteConfig to execute.
     */
    public final void preLoadCampaign(FragmentActivity activity, AdCallback listener) {
        AdDebugLog.debug("m", "preLoadCampaign");
        if (activity != null && !activity.isDestroyed()) {
            if (this.throttle.isThrottled("preLoadCampaign")) {
                AdDebugLog.debug("m", "preLoadCampaign called too quickly, abort");
                return;
            }
            AdDebugLog.trace("m", "preLoadCampaign - preload interstitial blended");
            RemoteConfig rc = RemoteConfig.getInstance();
            rc.execute(new CampaignTask(this, "refresh", activity, listener, 0));

            return;
        }
        AdDebugLog.debug("m", "preLoadCampaign activity was dead, abort");
    }

    /**
     * Same shape as preLoadCampaign, but queues a mode-1 task carrying the caller's source, which
     * ends up in the task's analytics bundle. The task re-checks subscriber and lifecycle state
     * when it runs.
     */
    public final void showCampaignNow(FragmentActivity activity, AdCallback listener, String source) {
        AdDebugLog.debug("m", "showCampaignNow source[" + source + "]");
        if (activity != null && !activity.isDestroyed()) {
            if (this.throttle.isThrottled("showCampaignNow")) {
                AdDebugLog.debug("m", "showCampaignNow called too quickly, abort");
                return;
            }
            AdDebugLog.trace("m", "showCampaignNow interstitial blended");

            RemoteConfig rc = RemoteConfig.getInstance();
            rc.execute(new CampaignTask(this, source, activity, listener, 1));


        } else {
            AdDebugLog.debug("m", "showCampaignNow activity was dead, abort");
        }
    }

}
