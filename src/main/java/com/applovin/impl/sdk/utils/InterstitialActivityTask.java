/*
 * Kinds 3 and 4 differ only in the preferences file they write to, and kind 5 is a one-time set-up
 * guarded by the static AdManager.interstitialInitialised flag. Any other kind does nothing.
 */
package com.applovin.impl.sdk.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import ads.interstitial.AdDebugLog;
import ads.interstitial.AdRefreshScheduler;
import ads.interstitial.DispatchTask;
import config.RemoteConfig;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.InsetsListener;

/**
 * Interstitial tasks on an activity, by kind: 3 saves the time of the last blended interstitial
 * (preferences "m", read by CampaignManager), 4 that of the last normal one (preferences "g0",
 * read by InterstitialManager), and 5 finishes AdManager.initInterstitials once remote config is
 * ready, starting the blended refresh when blended mode is on (else the normal refresh, when
 * enabled), and reports the ad set-up complete.
 */
public final class InterstitialActivityTask implements Runnable {
    /**
     * Cast per kind: a Context for kinds 3 and 4, a HomeActivity for kind 5.
     */
    public final Object activity;
    public final int kind;

    public InterstitialActivityTask(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                saveLastCampaignTime((Context) this.activity, "m");
                return;
            case 4:
                saveLastCampaignTime((Context) this.activity, "g0");
                return;
            case 5: {
                HomeActivity homeActivity = (HomeActivity) this.activity;
                // A repeat kind-5 run, or one for a null or destroyed activity, returns without
                // touching the flag or the ad set-up state.
                if (AdManager.interstitialInitialised || homeActivity == null || homeActivity.isDestroyed()) {
                    return;
                }
                // The flag is set before any scheduling, so a later kind-5 task stops at the guard
                // above.
                AdManager.interstitialInitialised = true;
                AdDebugLog.debug("j", "initInterstitials");
                if (BlendedAdManager.isBlendedModeEnabled()) {
                    // Blended mode takes precedence: the normal refresh flag is not consulted when
                    // it is on, and the dispatch is queued on the UI thread.
                    homeActivity.runOnUiThread(new DispatchTask(4, new InsetsListener(homeActivity, 1), (FragmentActivity) homeActivity));
                } else if (RemoteConfig.getInstance().getBoolean("ad_interstitial_refresh_enabled")) {
                    AdRefreshScheduler scheduler = new AdRefreshScheduler();
                    // The weak reference lets the scheduler hold the activity without keeping it
                    // from being collected.
                    scheduler.activityRef = new WeakReference<>(homeActivity);
                    scheduler.adService = new InsetsListener(homeActivity, 1);
                    scheduler.backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                    scheduler.maxAdsPerPeriod = RemoteConfig.getInstance().getLong("ad_interstitial_max_count_per_backoff");
                    scheduler.startTimerToNextRefresh(RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds"));
                }
                // Reached on all three paths, blended, normal refresh or neither, so the
                // completion flag is set even when no refresh starts.
                homeActivity.mainViewModel.getAdSetupComplete().setValue(true);
                return;
            }
            default:
                return;
        }
    }

    private static void saveLastCampaignTime(Context context, String preferences) {
        // A null context writes nothing.
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        AdDebugLog.debug(preferences, "saveLastInterstitialTime [" + now + "]");
        // The time overwrites any earlier value under the same key and is written asynchronously
        // by apply; for example kind 4 run at time t leaves LAST_CAMPAIGN_TIME equal to t in
        // preferences g0.
        context.getSharedPreferences(preferences, 0).edit().putLong("LAST_CAMPAIGN_TIME", now).apply();
    }
}
