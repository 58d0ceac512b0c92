/*
 * Holds app-wide ad state in static fields and pushes remote-config values into AdConfig.
 * removeAds marks ads removed both here and in AdStateManager, then hides every registered banner
 * and tells HomeActivity. loadAdConfig copies the interstitial backoff and the ad unit ids from
 * RemoteConfig into AdConfig, and initInterstitials registers remote-config listeners for
 * interstitial setup.
 */
package com.melvovio.isubway.advertising;

import androidx.lifecycle.LifecycleOwner;

import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;

import config.RemoteConfig;

import adconfig.AdConfig;

import ads.interstitial.AdDebugLog;
import ads.interstitial.AdStateListener;
import ads.interstitial.AdStateManager;

public final class AdManager {

    public static AdManager instance;
    public AdManager$LifecycleObserver lifecycleObserver;

    public static boolean interstitialInitialised = false;
    /**
     * Kept in step with AdStateManager.adsRemoved by removeAds; nothing in this class sets it back
     * to false.
     */
    public static boolean adsRemoved = false;
    public static AdsConsent adsConsent;
    public static HomeListener listener;

    public static boolean isAdsRemoved() {
        return adsRemoved;
    }

    /**
     * Sets the removed flags before notifying, because MelvovioBanner.removeBanner acts only when
     * AdStateManager.adsRemoved is already true. A second call repeats the notifications on
     * banners whose containers are already empty.
     */
    public static void removeAds() {
        adsRemoved = true;
        AdStateManager stateManager = AdStateManager.getInstance();
        AdDebugLog.debug("b0", "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
        stateManager.adsRemoved = true;
        // Removing ads also marks the user as a subscriber in AdStateManager.
        stateManager.subscriber = true;
        AdDebugLog.debug("b0", "notifyListenersOfStateChange");
        // Every listener is cast to MelvovioBanner, so any other AdStateListener type throws here.
        // removeBanner does not change this list, so iterating it directly does not throw
        // ConcurrentModificationException.
        for (AdStateListener stateListener : (ArrayList<AdStateListener>) stateManager.listeners) {
            if (stateListener != null) {
                MelvovioBanner banner = (MelvovioBanner) stateListener;
                AdDebugLog.debug("MelvovioBanner", "onRemoveAdsStateChange");
                banner.removeBanner();
            }
        }
        // The listener must be a HomeActivity because of the cast.
        if (listener != null) {
            ((HomeActivity) listener).onAdsRemoved();
        }
    }

    /**
     * MelvovioBanner prefers AdConfig.bannerId, so this must run before banners are built for its
     * choice to apply.
     */
    public static void loadAdConfig() {

        // Interstitial Backoff
        int backoff = (int) RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
        AdDebugLog.info("j", "setInterstitialBackOffSeconds = " + backoff);
        AdDebugLog.debug("f0", "setInterstitialBackOffDelay [" + backoff + "]");
        AdConfig.interstitialBackoffSeconds = backoff;

        // AdMob Ads
        String banner = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        // When adaptive banners are enabled the adaptive unit id replaces the standard one, so
        // only one of them ends up in AdConfig.bannerId.
        if (RemoteConfig.getInstance().getBoolean("ad_adaptive_banners_enabled")) {
            banner = RemoteConfig.getInstance().getString("ad_admob_adaptive_banner_id");
        }

        String interstitial = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        AdDebugLog.info("j", "setAdmobKeys banner = ".concat(banner));
        AdDebugLog.info("j", "setAdmobKeys interstitial = ".concat(interstitial));
        AdDebugLog.debug("f0", "setAdmobKeys banner[" + banner + "] interstitial[" + interstitial + "]");

        AdConfig.bannerId = banner;
        AdConfig.interstitialAdUnitId = interstitial;

    }

    /**
     * Adds two remote-config listeners for interstitial setup; the interstitialInitialised check
     * returns early when it is already true.
     */
    public static void initInterstitials(HomeActivity activity) {

        if (interstitialInitialised) {
            return;
        }

        RemoteConfig.getInstance().addListener(new RemoteConfigListener(0));

        RemoteConfig.getInstance().addListener(
            new com.applovin.impl.sdk.utils.InterstitialActivityTask(activity, 5)
        );

    }

    /**
     * The observer is created on the first call, and that same instance is added to each owner
     * passed in later.
     */
    public void registerLifecycleObserver(LifecycleOwner owner) {
        // lifecycle observer
        if (this.lifecycleObserver == null) {
            this.lifecycleObserver = new AdManager$LifecycleObserver(0);
        }
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

}
