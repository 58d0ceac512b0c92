/*
 * Carries one preload or show request from CampaignManager and performs it when run. Mode 0
 * preloads: it makes sure the manager has a controller and, if that controller holds no ad and is
 * not loading, starts an AdMob interstitial load itself. Any other mode shows: it reuses a fresh
 * loaded ad, waits for a running load, or asks the controller to load and then show. Both paths
 * stop at once for subscribers, and both log analytics that carry the task's source. The manager's
 * interstitial reference is read and replaced here, and the controller's loading flag is set
 * before each load request so later tasks see the load in flight.
 */
package ads.interstitial;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import consentmanager.AdCounter;
import adconfig.AdConfig;
import config.RemoteConfig;
import analytics.AnalyticsLogger;
import com.melvovio.analytics.AnalyticsManager;

public final class CampaignTask implements Runnable {
    /**
     * 0 selects preload; every other value falls through to the show branch.
     */
    public final int mode;
    public final CampaignManager manager;
    public final String source;
    public final FragmentActivity activity;
    public final AdCallback listener;

    public CampaignTask(CampaignManager manager, String source, FragmentActivity activity, AdCallback listener, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.source = source;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CampaignManager manager = this.manager;
                AdCallback listener = this.listener;
                FragmentActivity activity = this.activity;
                String source = this.source;

                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("type", "blended");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Preload", bundle);

                // Subscribers get no preload; nothing is created beyond the preload event already
                // logged.
                if (AdStateManager.getInstance().subscriber) {
                    AdDebugLog.trace("m", "preLoadCampaign - skip, subscriber");
                    AdDebugLog.debug("m","preLoadCampaign, user is subscriber, abort");
                    return;
                }

                // A controller is created before the state test below, so that test never sees
                // null.
                if(manager.interstitial == null) {
                    AdDebugLog.debug("m","preLoadCampaign create new interstitial");
                    AdDebugLog.trace("m", "preLoadCampaign - request new interstitial");
                    manager.interstitial = new InterstitialController(manager);
                }

                // An ad already held or a load in flight means there is nothing to do, which also
                // keeps two queued preloads from starting two loads.
                if(manager.interstitial.interstitialAd != null || manager.interstitial.loading) {

                    AdDebugLog.debug("m","preLoadCampaign skip preload, already loading");
                    AdDebugLog.trace("m", "preLoadCampaign - skip, already loading");
                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Preload_Skip", bundle);
                    return;

                } else {

                    AdDebugLog.debug("m","preLoadCampaign get new interstitial");
                    AdDebugLog.trace("m", "preLoadCampaign - request interstitial from existing");
                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Request_New", bundle);
                    InterstitialController interstitial = manager.interstitial;
                    AdDebugLog.warn("h", "getCampaign lets get an interstitial ready");
                    // A missing or destroyed activity aborts the request, since the load uses the
                    // activity as its context.
                    if (activity != null && !activity.isDestroyed()) {
                        // With an ad already present, the owner is told with showImmediately
                        // false, so the ad is held rather than shown.
                        if (interstitial.interstitialAd != null) {
                            CampaignHost owner = interstitial.owner;
                            if (owner != null) {
                                Log.i("h", "getCampaign - we already had an ad");
                                ((CampaignManager) owner).onInterstitialReady(activity, interstitial, false);
                            }
                        } else if (interstitial.loading) {
                            Log.i("h", "getCampaign - we are already loading");
                        } else {
                            // While the shared AdBackoff until-time lies in the future, the
                            // request is skipped and only the backoff hit is logged.
                            AdBackoff backoff = AdBackoff.Companion.getInstance();
                            if (System.currentTimeMillis() < backoff.backoffUntil) {
                                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
                            } else {
                                // The listener is attached only when a real request goes out.
                                interstitial.listener = listener;
                                AdRequest request = new AdRequest.Builder().build();
                                Bundle requestBundle = new Bundle();
                                // A configured ad unit id wins; otherwise the remote config value
                                // is used, and the chosen id is also reported in the analytics
                                // bundle.
                                String adUnitId = AdConfig.interstitialAdUnitId;
                                if (adUnitId == null) {
                                    adUnitId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                                }
                                requestBundle.putString("admob_id", adUnitId);
                                requestBundle.putString("type", "blended");
                                requestBundle.putString("method", "getCampaign");
                                requestBundle.putString("network", InterstitialController.isNetworkAvailable(activity) ? "connected" : "unavailable");
                                requestBundle.putInt("count", AdCounter.getEventCount(activity, "Ads_Admob_Interstitial_Requested"));
                                AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Requested", requestBundle);
                                // Marked as loading before the asynchronous load starts, so
                                // another task that runs meanwhile takes the already-loading
                                // branch.
                                interstitial.loading = true;
                                // When the shared requestCount equals exactly 100, a dedicated
                                // event is logged and a bare Throwable is recorded in Crashlytics
                                // as a marker.
                                if (InterstitialController.requestCount == 100) {
                                    AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Req_100_Club", requestBundle);
                                    FirebaseCrashlytics.getInstance().recordException(new Throwable());
                                }
                                AdDebugLog.mark("getCampaign load");
                                AdDebugLog.trace("h", "REQUESTED INTERSTITIAL LOAD");
                                // The load result arrives later through InterstitialLoadListener,
                                // which is given the controller, the activity and the id.
                                InterstitialAd.load(activity, adUnitId, request, new InterstitialLoadListener(interstitial, activity, adUnitId, 0));
                            }
                        }
                    } else {
                        AdDebugLog.warn("h", "getCampaign unable to - app not active");
                    }

                }

                break;
            }
            default: {
                CampaignManager manager = this.manager;
                AdCallback listener = this.listener;
                FragmentActivity activity = this.activity;
                Bundle bundle = new Bundle();
                bundle.putString("source", this.source);
                bundle.putString("type", "blended");

                // On the show path, subscribers are skipped before any controller work.
                if (AdStateManager.getInstance().subscriber) {
                    AdDebugLog.trace("m", "showCampaignNow skipping, user is subscriber");
                    AdDebugLog.debug("m","showCampaignNow, user is subscriber, abort");
                    return;
                }

                // With no controller yet, one is built and told to load and then show; this return
                // skips the cleanup at the end.
                if (manager.interstitial == null) {

                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Request_New", bundle);

                    AdDebugLog.debug("m","showCampaignNow create new interstitial");
                    AdDebugLog.trace("m","showCampaignNow create new interstitial");

                    manager.interstitial = new InterstitialController(manager);
                    manager.interstitial.loadAndShowInterstitial(activity,listener);
                    return;

                } else {

                    // The activity is relied on to be non-null here, because showCampaignNow only
                    // queues tasks with a non-null activity. A backgrounded app, or an activity
                    // below RESUMED, skips the show without touching the controller.
                    if (AdStateManager.getInstance().inBackground || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        AdDebugLog.debug("m","showCampaignNow skipping, in background");
                        AdDebugLog.debug("m","showCampaignNow skipping, in background");
                        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Show_Background", bundle);
                        return;
                    }

                    AdDebugLog.debug("m","showCampaignNow foreground and resumed");

                    if (manager.interstitial.interstitialAd != null) {

                        AdDebugLog.debug("m","showCampaignNow use existing interstitial");

                        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Show_Existing", bundle);

                        InterstitialController interstitial = manager.interstitial;
                        // A loadedTime of 0 counts as fresh; otherwise the ad may be at most
                        // 3,600,000 ms (one hour) old. Example: an ad loaded 61 minutes ago gives
                        // 3,660,000 ms, so the controller is replaced and a new load-then-show
                        // starts.
                        if (interstitial.loadedTime == 0 || System.currentTimeMillis() - interstitial.loadedTime <= 3600000) {
                            AdDebugLog.debug("m","showCampaignNow show loaded interstitial");
                            AdDebugLog.trace("m", "showCampaignNow show loaded interstitial");
                            manager.interstitial.showLoadedAd(activity);
                        } else {
                            AdDebugLog.debug("m","showCampaignNow too old, replace");
                            AdDebugLog.trace("m", "showCampaignNow replace old interstitial");
                            AnalyticsManager.getInstance().logEvent("Ads_Admob_Interstitial_Cache_Expired", bundle);
                            // The stale controller is replaced by a new one, which loads and then
                            // shows.
                            manager.interstitial = new InterstitialController(manager);
                            manager.interstitial.loadAndShowInterstitial(activity,listener);
                        }

                    } else if (manager.interstitial.loading) {

                        AdDebugLog.debug("m","showCampaignNow wait for load complete");
                        AdDebugLog.trace("m", "showCampaignNow wait for load complete");
                        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Request_Wait", bundle);
                        // The controller polls and shows the ad once the load finishes, within its
                        // retry limit.
                        manager.interstitial.waitForLoadAndShow(activity);

                    } else {

                        AdDebugLog.debug("m","showCampaignNow request new interstitial");
                        AdDebugLog.trace("m", "showCampaignNow request new interstitial");
                        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Request_New", bundle);
                        // An existing controller with neither an ad nor a load in flight is reused
                        // for a fresh load-then-show.
                        manager.interstitial.loadAndShowInterstitial(activity,listener);

                    }

                    // Reached after every branch above. A controller with no ad and no load in
                    // flight is dropped, so the next task starts from the null case unless the
                    // reference has been set again in the meantime.
                    if (manager.interstitial != null && manager.interstitial.interstitialAd == null && !manager.interstitial.loading) {
                        manager.interstitial = null;
                    }

                }

                break;
            }
        }
    }
}
