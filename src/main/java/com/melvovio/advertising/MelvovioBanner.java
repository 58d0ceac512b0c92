/*
 * Builds an anchored adaptive AdMob banner sized to the screen width, adds it to a container
 * supplied by the caller and reports its load, impression, click and failure events to analytics.
 * The constructor first runs init, which chooses refresh mode from remote config. It then runs
 * initialiseView, which creates the AdView and requests the first ad only in single-request mode
 * with GDPR consent. Last it runs removeBanner, which hides the container if ads were already
 * removed. The banner adds itself to AdStateManager's listener list so AdManager.removeAds can
 * reach it, and it observes the activity lifecycle, where resume and pause restart and cancel the
 * refresh task and destroy unregisters it and frees the AdView.
 */
package com.melvovio.advertising;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.melvovio.isubway.app.HomeActivity;

import consentmanager.AdCounter;

import config.RemoteConfig;

import ads.interstitial.ConsentManager;

import java.util.Collections;

import log.Logger2;

import adconfig.AdConfig;

import ads.interstitial.AdCallbackListener;
import ads.interstitial.AdDebugLog;
import ads.interstitial.AdLifecycleListener;
import ads.interstitial.AdStateListener;
import ads.interstitial.AdStateManager;
import ads.interstitial.BannerRefreshTask;

import analytics.AnalyticsLogger;
import com.melvovio.analytics.AnalyticsManager;

public class MelvovioBanner extends AdListener implements DefaultLifecycleObserver, AdStateListener, AdLifecycleListener {

    /**
     * Created once in initialiseView with the container's context; onDestroy destroys it but does
     * not clear the field.
     */
    public AdView adView;
    public final ViewGroup container;
    /**
     * Notified in onAdLoaded, where it must be a HomeActivity because of the cast; removeBanner
     * sets it to null, so a removed banner stops notifying.
     */
    public AdCallbackListener listener;
    /**
     * Used only in onAdFailedToLoad, to attach a running failure count to the failure event.
     */
    public final AdCounter eventCounter;
    public BannerRefreshTask refreshTask;
    public Handler refreshHandler;
    /**
     * Zero means single-request mode, where the first ad is requested as soon as GDPR consent
     * exists. A positive value, set only by init from remote config, means refresh mode:
     * initialiseView requests nothing and the refresh task is started instead.
     */
    public int refreshSeconds = 0;

    @Deprecated
    public MelvovioBanner(final FragmentActivity activity, ViewGroup container, int refreshSeconds) {
        this(activity, container);
    }

    public MelvovioBanner(final FragmentActivity activity, ViewGroup container) {
        eventCounter = new AdCounter(4);
        this.container = container;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPx = outMetrics.widthPixels;
        float adWidthPixels = widthPx;
        // Converts the screen width from pixels to density-independent units, which the adaptive
        // size call expects; for example 1080 px at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);
        // The SDK chooses the banner height for this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        AdStateManager stateManager = AdStateManager.getInstance();
        AdDebugLog.debug("b0", "addStateListener");
        // AdManager.removeAds casts every entry of this list to MelvovioBanner. The entry is removed
        // again in onDestroy.
        stateManager.listeners.add(this);

        if (AdConfig.bannerId == null) {
            RemoteConfig.getInstance().getString("ad_admob_banner_id");
        }

        // init
        init();

        // init view
        initialiseView(adSize);

        // check remove
        removeBanner();

        // init auto refresh
        if (refreshSeconds > 0 && !AdStateManager.getInstance().adsRemoved) {
            // Runs after init, so refreshSeconds already reflects remote config, and it is skipped
            // once ads are removed; the first task run is posted without delay.
            startRefreshHandler();
        }

        // Observing the lifecycle lets onResume, onPause and onDestroy reschedule the refresh,
        // cancel it and undo the listener registrations made above.
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Acts only when AdStateManager reports ads removed: it empties and hides the container and
     * drops the callback listener. It runs at the end of construction and again from
     * AdManager.removeAds, so a repeat call just clears an already empty container. The AdView
     * itself is left for onDestroy to destroy.
     */
    public final void removeBanner() {
        AdDebugLog.debug("MelvovioBanner", "checkBannerShouldDisplay");
        if (AdStateManager.getInstance().adsRemoved) {
            AdDebugLog.debug("MelvovioBanner", "removeBanner");
            AdDebugLog.info("MelvovioBanner", "remove banner");
            if (this.container != null) {
                this.container.removeAllViews();
                this.container.setVisibility(View.GONE);
                if (listener != null) {
                    Logger2.log("HomeActivity", "onBannerRemoved");
                    listener = null;
                }
            }
        }
    }

    /**
     * Must run before initialiseView, which reads refreshSeconds to decide whether to request the
     * first ad. The remote-config long is cast to int, so 60 stays 60 while the manual-refresh
     * flag is on; with the flag off the banner is in single-request mode.
     */
    private void init() {
        AdDebugLog.debug("MelvovioBanner", "initBanner");
        if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
            this.refreshSeconds = (int) RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds");
        } else {
            this.refreshSeconds = 0;
        }
        AdDebugLog.info("MelvovioBanner", "init");
    }

    /**
     * Builds and attaches the AdView, taking the ad unit id from AdConfig.bannerId when
     * AdManager.loadAdConfig has set it and from remote config otherwise. Setting this object as
     * the AdListener routes load, click and failure callbacks to the overrides below.
     */
    private void initialiseView(AdSize adSize) {
        AdDebugLog.debug("MelvovioBanner", "initialiseView");

        // create ad view
        this.adView = new AdView(this.container.getContext());

        // setup AdView
        this.adView.setAdSize(adSize);
        String adId = AdConfig.bannerId != null ? AdConfig.bannerId : RemoteConfig.getInstance().getString("ad_admob_banner_id");
        this.adView.setAdUnitId(adId);
        // Descendants of the AdView never receive focus.
        this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The test device setting is global to the Mobile Ads SDK, so it applies to every later
        // request in the app, not only to this banner.
        if (AdConfig.testDeviceId != null) {
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList(AdConfig.testDeviceId)).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        this.adView.setAdListener(this);

        // initialise ad view layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, centred horizontally and pinned to the container's bottom edge.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        this.adView.setLayoutParams(params);

        // The parent check keeps addView from being given a view that already has a parent, which
        // Android rejects with an exception.
        if (adView != null && adView.getParent() == null) {
            this.container.addView(adView);

            // request an ad
            // WARNING: GDPR
            if (this.refreshSeconds == 0) {
                // Without consent the banner registers with ConsentManager and makes no request
                // now; onDestroy removes that registration.
                if (ConsentManager.getInstance().isGdprConsentGiven(this.container.getContext())) {
                    AdDebugLog.debug("MelvovioBanner", "has given GDPR consent, request first ad");
                    requestAd();
                } else {
                    // wait for gdpr consent
                    ConsentManager.getInstance().listeners.add(this);
                }
            } else {
                AdDebugLog.debug("MelvovioBanner", "adview init complete, waiting for manual refresh");
            }
        }
    }

    /**
     * In single-request mode the request always goes ahead; in refresh mode
     * AdStateManager.isRequestAllowed decides. Each request logs Ads_Banner_Startup with the ad
     * unit id before loading, and any exception is caught and printed, so it never reaches the
     * caller.
     */
    public final void requestAd() {
        AdDebugLog.debug("MelvovioBanner", "requestAdvert");
        try {
            if (refreshSeconds == 0 || AdStateManager.getInstance().isRequestAllowed()) {
                AdDebugLog.debug("MelvovioBanner", "logRequestEvent");
                Bundle bundle = new Bundle();
                String mid = (AdConfig.bannerId != null ? AdConfig.bannerId : RemoteConfig.getInstance().getString("ad_admob_banner_id"));
                bundle.putString("admob_id", mid);
                AnalyticsManager.getInstance().logEvent("Ads_Banner_Startup", bundle);

                if (adView != null) {
                    AdDebugLog.info("MelvovioBanner", "loadAd");
                    adView.loadAd(getDefaultAdRequest());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdRequest getDefaultAdRequest() {
        AdDebugLog.debug("MelvovioBanner", "getDefaultAdRequest");
        return new AdRequest.Builder().build();
    }

    /**
     * Each call makes a new main-looper Handler and BannerRefreshTask and posts the task to run as
     * soon as the main thread is free.
     */
    public final void startRefreshHandler() {
        AdDebugLog.debug("MelvovioBanner", "startAdvertRefreshHandler");
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshTask = new BannerRefreshTask(this);
        refreshHandler.post(refreshTask);
    }

    @Override
    public void onAdClicked() {
        AdDebugLog.debug("MelvovioBanner", "onAdClicked");
        AdDebugLog.info("MelvovioBanner", "ad clicked");
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Banner_Clicked");
    }

    @Override
    public void onAdClosed() {
        AdDebugLog.debug("MelvovioBanner", "onAdClosed");
    }

    /**
     * Every failure logs Ads_Admob_Banner_Failed and Ads_Banner_Failed; the second event carries
     * the message, the code and, when a context is available, the count returned by eventCounter.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        AdDebugLog.debug("MelvovioBanner", "onAdFailedToLoad reason " + adError.toString());

        AnalyticsManager.getInstance().logEvent("Ads_Admob_Banner_Failed");
        AdDebugLog.info("MelvovioBanner", "failed to load [" + adError.getMessage() + "]");
        Bundle properties = new Bundle();
        properties.putString("error", adError.getMessage());
        properties.putInt("value", adError.getCode());

        if (this.container != null && this.container.getContext() != null) {
            properties.putInt("count", this.eventCounter.increment(this.container.getContext(), "Ads_Banner_Failed"));
        }

        // Code 0 is the Mobile Ads SDK's internal-error code; such failures are also logged under
        // the potential-adblock event with the same properties.
        if (adError.getCode() == 0) {
            AnalyticsManager.getInstance().logEvent("Ads_Banner_Potential_Adblock", properties);
        }

        AnalyticsManager.getInstance().logEvent("Ads_Banner_Failed", properties);
    }

    @Override
    public void onAdImpression() {
        AdDebugLog.debug("MelvovioBanner", "onAdImpression");
        AdDebugLog.info("MelvovioBanner", "ad impressed");

        Bundle bundle = new Bundle();

        // Response info can be missing, in which case the impression event is logged with an empty
        // bundle.
        if (this.adView != null && this.adView.getResponseInfo() != null) {
            AdDebugLog.debug("MelvovioBanner", "mediation: [" + this.adView.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", this.adView.getResponseInfo().getMediationAdapterClassName());
        }

        AnalyticsManager.getInstance().logEvent("Ads_Admob_Banner_Impressed", bundle);
    }

    /**
     * Logs both a loaded and an impressed event and notifies the listener if one is set; after
     * removeBanner the listener is null, so only the events are logged.
     */
    @Override
    public void onAdLoaded() {
        AdDebugLog.debug("MelvovioBanner", "onAdLoaded");
        AnalyticsManager.getInstance().logEvent("Ads_Admob_Banner_Loaded");
        AdDebugLog.info("MelvovioBanner", "ad loaded");
        AdDebugLog.debug("MelvovioBanner", "logBannerDisplayed");
        if (listener != null) {
            ((HomeActivity) listener).onBannerDisplayed();
        }
        AnalyticsManager.getInstance().logEvent("Ads_Banner_Impressed", new Bundle());
    }

    @Override
    public void onAdOpened() {
        AdDebugLog.debug("MelvovioBanner", "onAdOpened");
        AdDebugLog.info("MelvovioBanner", "ad opened");
    }

    /**
     * In refresh mode a pending task is removed before it is reposted with a 500 ms delay, so a
     * resume never queues it twice; if no handler exists yet, a new one is started. Single-request
     * mode does nothing here.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (refreshSeconds > 0 && refreshHandler != null && refreshTask != null) {
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.postDelayed(refreshTask, 500);
        } else if (refreshSeconds > 0) {
            startRefreshHandler();
        }
    }

    /**
     * Cancels the pending refresh so no ad is requested while the activity is paused; onResume
     * reposts it.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        if (refreshSeconds > 0 && refreshHandler != null && refreshTask != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Removes this banner from both listener lists so AdManager.removeAds and ConsentManager no
     * longer reach a destroyed banner, then destroys the AdView and cancels any pending refresh.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        AdDebugLog.debug("MelvovioBanner", "notifyActivityDestroy");
        AdStateManager stateManager = AdStateManager.getInstance();
        AdDebugLog.debug("b0", "removeStateListener");
        stateManager.listeners.remove(this);
        ConsentManager.getInstance().listeners.remove(this);
        if (adView != null) {
            adView.destroy();
        }
        if (refreshHandler != null && refreshTask != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

}
