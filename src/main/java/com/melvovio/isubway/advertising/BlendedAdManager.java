/*
 * Lazily created singleton that coordinates blended-mode interstitial triggers.
 * triggerBlendedInterstitial dispatches a DispatchRunnable on the main looper after half a second,
 * only for non-subscribers and only while the remote-config blended-mode flag is on. getInstance
 * sets up the shared scheduler and registers the instance as CampaignManager's listener, so ad
 * show and dismiss results arrive here. Apart from marking AdShownState as shown, those results
 * are only logged. A debug overlay, switched on by a shared preference, colours a TextView by
 * trigger type.
 */
package com.melvovio.isubway.advertising;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;

import app.comms.FirebaseInfoProvider;

import app.listeners.DispatchRunnable;

import config.RemoteConfig;

import log.Logger2;

import adstate.AdShownState;

import timers.DebugCountdownTimer;

import subscription.BillingManager;

import uk.co.mxdata.madridmetro.R;

import ads.interstitial.AdCallback;
import ads.interstitial.AdDismissCallback;
import ads.interstitial.AdRefreshScheduler;
import ads.interstitial.AdShowCallback;
import ads.interstitial.AdTrigger;
import ads.interstitial.CampaignManager;
import ads.interstitial.InterstitialRefreshManager;

public final class BlendedAdManager implements AdCallback, AdDismissCallback, AdShowCallback {

    /**
     * Used as the log tag and as the value of the ads_unpaused analytics parameter.
     */
    private static String SYSTEM_TAG = "h";
    public static BlendedAdManager instance;
    public AdRefreshScheduler config;
    public InterstitialRefreshManager adSettings;
    public boolean unpaused;
    public boolean interstitialPending;

    public long lastShownTime;
    /**
     * Holds the debug TextView weakly so this singleton does not keep a destroyed activity's view
     * alive; showDebugInteraction casts its referent to TextView.
     */
    public WeakReference debugViewRef;
    public CountDownTimer debugTimer;

    public BlendedAdManager() {
    }

    /**
     * The first call builds the instance and its AdRefreshScheduler, with the minimum interval set
     * to 60 seconds, the minimum interactions to 2 and the maximum interval to 5400 seconds (90
     * minutes). It also takes the InterstitialRefreshManager singleton and becomes
     * CampaignManager's listener, so campaign callbacks arrive at the overrides below.
     */
    public static BlendedAdManager getInstance() {
        if (instance == null) {
            instance = new BlendedAdManager();
            instance.lastShownTime = 0;
            AdRefreshScheduler scheduler = new AdRefreshScheduler();
            scheduler.lastRefreshTime = 0L;
            scheduler.refreshPending = false;
            scheduler.maxIntervalSeconds = 5400L;
            scheduler.minInteractions = 2L;
            scheduler.minIntervalSeconds = 60L;
            instance.config = scheduler;
            instance.adSettings = InterstitialRefreshManager.getInstance();
            instance.interstitialPending = false;
            instance.unpaused = false;
            CampaignManager.getInstance().campaignListener = instance;
        }
        return instance;
    }

    @Override
    public void onShowAdError() {
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Show Ad Failed");
    }

    /**
     * Marks the shared AdShownState held by FirebaseInfoProvider as shown; the other callbacks
     * only log.
     */
    @Override
    public void onAdShown() {
        ((AdShownState) FirebaseInfoProvider.getInstance().get(AdShownState.class)).shown = true;
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Ad shown");
    }

    @Override
    public void onShowAdFailed() {
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Show Ad Failed");
    }

    @Override
    public void onAdDismissed() {
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed");
    }

    /**
     * Does nothing for subscribers or when blended mode is off. Otherwise a DispatchRunnable
     * carrying the activity, the trigger and the callback runs on the main thread after 500 ms,
     * and each call schedules its own runnable.
     */
    public static void triggerBlendedInterstitial(FragmentActivity activity, AdTrigger interactionType, AdCallback listener) {
        if (!BillingManager.getInstance().isSubscribed() && isBlendedModeEnabled()) {
            Logger2.log(BlendedAdManager.SYSTEM_TAG, "triggerBlendedInterstitial");
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(activity, interactionType, listener, 3), 500);
        }
    }

    /**
     * Works only while the weakly held view still exists and has a context. With debug on, the
     * view is shown and coloured by trigger: major, minor, timer and blocked each have their own
     * colour, and anything else is white. With debug off the view is hidden.
     */
    public void showDebugInteraction(AdTrigger interactionType) {
        Logger2.log(BlendedAdManager.SYSTEM_TAG, "triggerInteractionType [" + interactionType +"]");

        if (this.debugViewRef != null && this.debugViewRef.get() != null) {

            TextView debugView = (TextView)this.debugViewRef.get();
            if (debugView.getContext() != null) {
                if (isDebugEnabled(debugView.getContext())) {
                    debugView.setVisibility(View.VISIBLE);
                    if (interactionType == AdTrigger.MAJOR_INTERACTION) {
                        debugView.setBackgroundColor(debugView.getContext().getColor(R.color.ad_debug_major));
                    } else if (interactionType == AdTrigger.MINOR_INTERACTION) {
                        debugView.setBackgroundColor(debugView.getContext().getColor(R.color.ad_debug_minor));
                    } else if (interactionType == AdTrigger.TIMER) {
                        debugView.setBackgroundColor(debugView.getContext().getColor(R.color.ad_debug_timer));
                    } else if (interactionType == AdTrigger.BLOCKED_MODE) {
                        debugView.setBackgroundColor(debugView.getContext().getColor(R.color.ad_debug_block));
                    } else {
                        debugView.setBackgroundColor(debugView.getContext().getColor(R.color.white));
                    }

                    // The countdown timer is created and started only when none exists, so
                    // repeated interactions do not start another 4000 ms timer over it.
                    if (this.debugTimer == null) {
                        this.debugTimer = new DebugCountdownTimer(
                                this,
                                debugView,
                                1,
                                4000L
                        );
                        this.debugTimer.start();
                    }
                } else {
                    debugView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null context counts as disabled; otherwise the blended_ads_debug flag in the private
     * ads_prefs preferences decides, defaulting to false.
     */
    public static boolean isDebugEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE).getBoolean("blended_ads_debug", false);
    }

    /**
     * Only in blended mode, logs a user_action event with ads_unpaused set to the tag, clears the
     * unpaused field and fires a minor-interaction trigger with this singleton as callback. The
     * trigger still checks the subscription, so subscribers get no interstitial.
     */
    public static void unPauseAds(FragmentActivity activity) {
        if (isBlendedModeEnabled()) {
            Logger2.log(BlendedAdManager.SYSTEM_TAG, "unPauseAds");
            Bundle paused = new Bundle();
            paused.putString("ads_unpaused", BlendedAdManager.SYSTEM_TAG);
            AnalyticsManager.getInstance().logEvent("user_action", paused);
            getInstance().unpaused = false;
            BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MINOR_INTERACTION, BlendedAdManager.getInstance());
        }
    }

    /**
     * Reads the remote-config flag on every call, so a changed value applies from the next
     * trigger.
     */
    public static boolean isBlendedModeEnabled() {
        return RemoteConfig.getInstance().getBoolean("ad_interstitial_blended_mode");
    }
}
