/*
 * Owns one AdMob interstitial for CampaignManager: its loading flag, the loaded ad and its load
 * time, and a main-thread polling loop. loadAndShowInterstitial either starts a load or, when an
 * ad exists or a load is running, falls into waitForLoadAndShow. That method polls every 500 ms
 * while loading and calls showLoadedAd once loading ends. showLoadedAd hands the ad to the SDK
 * only if the manager is not blocked and the activity is alive, resumed and in the foreground.
 * Load results arrive through InterstitialLoadListener and show events through
 * InterstitialShowCallback, and both are given this controller.
 */
package ads.interstitial;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import consentmanager.AdCounter;
import adconfig.AdConfig;
import config.RemoteConfig;
import analytics.AnalyticsLogger;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import com.melvovio.analytics.AnalyticsManager;

public final class InterstitialController {
    /**
     * Shared by all controllers; both load paths compare it against 100 before requesting.
     */
    public static int requestCount;
    public AdCallback listener;
    /**
     * The loaded ad, if any; showLoadedAd clears it just before showing, so each ad is used once.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * True from just before a load request onward; CampaignTask and waitForLoadAndShow branch on
     * it.
     */
    public boolean loading = false;
    /**
     * Created on the main looper at the first poll and dropped when polling ends.
     */
    public Handler handler = null;
    /**
     * The one-hour age checks treat 0 as fresh.
     */
    public long loadedTime = 0;
    public final CampaignHost owner;
    public final AdCounter requestCounter;
    /**
     * Counts polls in waitForLoadAndShow; reset whenever polling stops or restarts.
     */
    public final AtomicInteger retryCount;

    /**
     * Returns false for a null or destroyed activity, a missing service, no active network, or any
     * exception. Transport ids 1, 0 and 3 are the NetworkCapabilities constants for Wi-Fi,
     * cellular and Ethernet.
     */
    public static boolean isNetworkAvailable(FragmentActivity activity) {
        if (activity != null) {
            try {
                if (activity.isDestroyed()) {
                    return false;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
                if (connectivityManager != null) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (networkCapabilities == null) {
                            return false;
                        }
                        if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * May be called on an idle controller, a loading one or one holding an ad. The shared backoff
     * window is checked first and wins even over an ad that is already loaded.
     */
    public final void loadAndShowInterstitial(FragmentActivity activity, AdCallback adCallback) {
        AdDebugLog.debug("h", "showCampaign");
        AdDebugLog.trace("h", "showCampaign");
        if (activity != null && !activity.isDestroyed()) {
            AdBackoff backoff = AdBackoff.Companion.getInstance();
            if (System.currentTimeMillis() < backoff.backoffUntil) {
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
                return;
            }
            this.listener = adCallback;
            // A loaded ad goes through waitForLoadAndShow, which, with loading false, shows it at
            // once if the activity is resumed.
            if (this.interstitialAd != null) {
                waitForLoadAndShow(activity);
                return;
            }
            // Joining a running load restarts the wait: any pending polls are removed and the
            // count is reset before polling starts anew.
            if (this.loading) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    this.retryCount.set(0);
                }
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Wait");
                waitForLoadAndShow(activity);
                return;
            }
            // With the block flag set, nothing is requested and loading stays false.
            if (CampaignManager.getInstance().blocked) {
                AdDebugLog.debug("h", "getInterstitialId blocker is in place");
            } else {
                if (AdConfig.interstitialAdUnitId == null) {
                    RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                }
                // A configured test device id is applied to the SDK's global request configuration
                // before the request is built.
                if (AdConfig.testDeviceId != null) {
                    AdDebugLog.debug("h", "showCampaign test mode enabled");
                    RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
                    MobileAds.setRequestConfiguration(builder.setTestDeviceIds(Arrays.asList(AdConfig.testDeviceId)).build());
                }
                AdRequest build = new AdRequest.Builder().build();
                String adUnitId = AdConfig.interstitialAdUnitId != null ? AdConfig.interstitialAdUnitId : RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                Bundle bundle = new Bundle();
                bundle.putString("admob_id", adUnitId);
                bundle.putString("type", "blended");
                bundle.putString("method", "showCampaign");
                bundle.putString("network", isNetworkAvailable(activity) ? "connected" : "unavailable");
                bundle.putInt("count", AdCounter.getEventCount(activity, "Ads_Admob_Interstitial_Requested"));
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Requested", bundle);
                // Set before the asynchronous load, so concurrent callers take the waiting branch.
                this.loading = true;
                if (requestCount == 100) {
                    AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Req_100_Club", bundle);
                    FirebaseCrashlytics.getInstance().recordException(new Throwable());
                }
                AdDebugLog.trace("h", "showCampaign load");
                AdDebugLog.trace("h", "REQUESTED INTERSTITIAL LOAD");
                InterstitialAd.load(activity, adUnitId, build, new InterstitialLoadListener(this, adUnitId, activity));
                return;
            }
            return;
        }
        AdDebugLog.debug("h", "showCampaign unable to - app not active");
    }

    public final void showLoadedAd(FragmentActivity activity) {
        AdDebugLog.debug("h", "showLoadedAd");
        AdDebugLog.mark("showLoadedAd");
        AdDebugLog.trace("h", "showLoadedAd");
        Bundle bundle = new Bundle();
        bundle.putString("method", "showLoadedAd");
        bundle.putString("type", "blended");
        if (this.interstitialAd == null) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_But_Null", bundle);
            return;
        }
        if (CampaignManager.getInstance().blocked) {
            AdDebugLog.debug("h", "showLoadedAd blocker is in place");
        } else if (activity == null || activity.isDestroyed()) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_But_Dead", bundle);
        } else if (AdStateManager.getInstance().inBackground || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Show_Background", bundle);
        } else {
            // An ad older than one hour is still shown here; its age only produces an analytics
            // event.
            if (this.loadedTime != 0 && System.currentTimeMillis() - this.loadedTime > 3600000) {
                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Cache_1hr", bundle);
            }
            InterstitialAd interstitialAd = this.interstitialAd;
            // The field is cleared before showing, so a second call cannot show the same ad; the
            // callback gets its own reference.
            this.interstitialAd = null;
            AdDebugLog.trace("h", "showCampaign allowed");
            interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this, activity, interstitialAd));
            AdDebugLog.mark("showLoadedAd show");
            interstitialAd.show(activity);
        }
    }

    public final void waitForLoadAndShow(final FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (CampaignManager.getInstance().blocked) {
            Log.i("h", "waitForLoadingAndShowInterstitial - blocker is in place");
            return;
        }
        int i = 0;
        if (this.loading) {
            // Poll every 500 ms, giving up after 10 attempts
            if (this.retryCount.getAndIncrement() >= 10) {
                this.retryCount.set(0);
                Log.i("h", "Loading interstitial ad timed out");
                return;
            }
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            }
            this.handler.postDelayed(new DispatchTask(i, this, activity), 500L);
            return;
        }
        // Once loading ends, the polling state is cleared so a later wait starts from zero.
        this.retryCount.set(0);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // Showing needs both an ad and a RESUMED activity, otherwise the wait just ends.
        // showLoadedAd then checks the block flag, the background state and liveness again.
        if (this.interstitialAd == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            Log.i("h", "No interstitial ad to show");
        } else {
            showLoadedAd(activity);
        }
    }

    /**
     * The owner is the manager whose block flag and onInterstitialReady the load and show paths
     * use.
     */
    public InterstitialController(CampaignManager campaignManager) {
        this.requestCounter = new AdCounter(4);
        this.retryCount = new AtomicInteger(0);
        this.owner = campaignManager;
    }
}
