/*
 * Runs one deferred action per instance, chosen by an integer opcode, so that many small callbacks
 * (ad refresh, purchase consumption, dialogs, map camera moves, shortcut selection, map-file
 * loading and ad error forwarding) can share one Runnable type. Each instance holds an opcode, a
 * receiver and a payload; run() switches on the opcode and casts the other two fields to the types
 * that branch expects, so whoever builds a task must pair the opcode with matching objects. The
 * map-file branches share one pattern: look for the file under the app's "map" directory, unpack
 * the store if needed, read the data, log the elapsed time and hand the result to a listener. Most
 * branches catch and print exceptions instead of letting them escape the runnable.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.Purchase;
import com.applovin.impl.sdk.AppStepTask;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.svg.library.MelvovioMapView;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.v0_2;
import com.vungle.ads.t0_2;
import com.vungle.ads.y0_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import analytics.AnalyticsLogger;
import app.about.DebugFragment;
import app.listeners.DispatchRunnable;
import app.map.MapManager;
import app.map.MapManagerDefaults;
import app.map.bridge.ClusterGroupsListener;
import app.map.bridge.IconsListener;
import app.map.bridge.LogBuffer;
import app.map.bridge.MapDownloadTask;
import app.map.bridge.MapFileStore;
import app.map.bridge.MapInfoTask;
import app.map.bridge.MapLoadListener;
import app.map.bridge.LoadCallback;
import app.map.bridge.MapWebViewLoader;
import app.map.bridge.PackageListener;
import app.map.bridge.PoisListener;
import app.map.bridge.TranslationsListener;
import app.navigation.ClusterState;
import app.navigation.RouteViewModel;
import app.callbacks.BillingManager;
import app.callbacks.ListenerAdapter;
import checks.Preconditions2;
import app.support.MultiPurposeHolder;
import dialogs.AppDialogs;
import app.map2.GeoMapFragment;
import homescreen2.HomeScreenCallback;
import subscription.AppLog;
import format.LogHelper;
import app.mapupdate.MapUpdateChecker;
import app.transit.model.Place;
import app.transit.model.IconResolver;
import notification.NotificationManager2;
import config.RemoteConfig;
import app.shortcuts.Shortcut;
import app.shortcuts.ShortcutType;
import app.shortcuts.ShortcutsFragment;
import model.Station;
import subscription.SubscriptionDialogFragment;
import subscription.SubscriptionDialogFragment2;
import subscription.SubscriptionUpsellHelper;
import subscription.TrialUpsellPresenter;
import app.bridge.dispatch.MigrationHelper;

/**
 * Runs one of several deferred actions, chosen by the opcode, on a receiver and a payload.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); opcodes 0 to 28 each have their own case, and any other value,
     * including negatives, falls through to the default ad-error branch.
     */
    public final int opcode;
    /**
     * Second operand of the chosen action; its real type depends on the opcode and is only checked
     * by the cast in run(), so a mismatched object fails with a ClassCastException when the task
     * runs, not when it is built.
     */
    public final Object payload;
    /**
     * Object the action is applied to, or for the map-file branches the Context used to locate
     * files; like payload it is cast per opcode.
     */
    public final Object receiver;

    /**
     * Stores receiver and payload exactly in argument order; nothing is validated, so nulls
     * surface only inside the branch that uses them.
     */
    public DispatchTask(int opcode, Object receiver, Object payload) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.payload = payload;
    }

    /**
     * Note the swapped order compared with the other constructor: the activity becomes the payload
     * and the target becomes the receiver, which is what opcodes 0 and 4 rely on when they cast
     * payload to FragmentActivity.
     */
    public DispatchTask(FragmentActivity activity, Object target, int i) {
        this.opcode = i;
        this.payload = activity;
        this.receiver = target;
    }

    /**
     * Opcode 0: asks the interstitial controller to wait until an ad is loaded and then show it in
     * the stored activity.
     */
    private final void launchAdRefresh() {
        ((InterstitialController) this.receiver).waitForLoadAndShow((FragmentActivity) this.payload);
    }

    /**
     * Opcode 2: starts consumption of a purchase through the billing manager's client; every
     * outcome, success or failure, is reported through a result handler rather than a return
     * value.
     */
    private final void consumePurchase() {
        BillingManager billingManager = (BillingManager) this.receiver;
        Purchase purchase = (Purchase) this.payload;
        // Dereferences the manager so a null receiver fails here with a NullPointerException
        // before any billing work starts.
        billingManager.getClass();
        String purchaseToken = purchase.getPurchaseToken();
        // A null token is rejected by throwing; an empty token passes this check and is only
        // caught by the isEmpty branch further down, which reports INVALID_TOKEN instead of
        // throwing.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        playbilling.ConsumeRequest consumeParams = new playbilling.ConsumeRequest(0);
        consumeParams.purchaseToken = purchaseToken;
        r.b playBillingClient = billingManager.playBillingClient;
        review.ReviewResultHandler onUnknownPurchase = new review.ReviewResultHandler(6);
        // Checks run in a fixed order: client not ready, then empty token, then consume not
        // supported; the first failing check records its own code and delivers its response, so at
        // most one failure is reported per call.
        if (!playBillingClient.a()) {
            playBillingClient.f.B(com.bumptech.glide.c_2.z(2, 3, playbilling.BillingResponses.NOT_READY));
            review.ReviewResultHandler.deliver(playbilling.BillingResponses.NOT_READY);
        } else if (TextUtils.isEmpty(consumeParams.getPurchaseToken())) {
            android.util.Log.w("BillingClient", "Please provide a valid purchase token.");
            playBillingClient.f.B(com.bumptech.glide.c_2.z(26, 3, playbilling.BillingResponses.INVALID_TOKEN));
            review.ReviewResultHandler.deliver(playbilling.BillingResponses.INVALID_TOKEN);
        } else if (!playBillingClient.supportsConsume) {
            playBillingClient.f.B(com.bumptech.glide.c_2.z(27, 3, playbilling.BillingResponses.NOT_SUPPORTED));
            review.ReviewResultHandler.deliver(playbilling.BillingResponses.NOT_SUPPORTED);
        } else {
            // Submits the consume call with a 30000 ms timeout and a runnable for the timeout
            // case; a null return means the call could not be scheduled, in which case the
            // client's failure result is recorded and delivered instead.
            if (playBillingClient.h(new playbilling.ConsumeCall(playBillingClient, consumeParams, onUnknownPurchase, 2), 30000L, new android.support.v4.media.SharedTaskRunnable(playBillingClient, onUnknownPurchase, 2), playBillingClient.c) == null) {
                r.i_2 iabResult = playBillingClient.getFailureResult();
                playBillingClient.f.B(com.bumptech.glide.c_2.z(25, 3, iabResult));
                review.ReviewResultHandler.deliver(iabResult);
            }
        }
    }

    /**
     * Opcode 4: configures the blended interstitial refresh manager from remote config, marks the
     * app as foregrounded and restarts the refresh cycle for the given activity.
     */
    private final void initialiseBlendedRefresh() {
        FragmentActivity fragmentActivity = (FragmentActivity) this.payload;
        AdPermissionChecker listener = (AdPermissionChecker) this.receiver;
        BlendedAdManager blendedAdManager = BlendedAdManager.getInstance();
        blendedAdManager.getClass();
        AppLog.debug("h", "initialiseBlendedRefreshManager");
        InterstitialRefreshManager adSettings = blendedAdManager.adSettings;
        // Without the shared refresh manager or an activity there is nothing to configure, so the
        // method returns before touching preferences or state.
        if (adSettings == null || fragmentActivity == null) {
            return;
        }
        long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
        AdDebugLog.info("q", "setBackoffSeconds [" + backoffSeconds + "]");
        // The backoff read from remote config is persisted under "InterstitialBackoff" in the
        // "AdvertisingPreferencesBlended" file with apply(), so the write happens asynchronously.
        SharedPreferences pref = fragmentActivity.getSharedPreferences("AdvertisingPreferencesBlended", 0);
        pref.edit().putLong("InterstitialBackoff", backoffSeconds).apply();
        // The refresh interval comes from remote config in seconds, while the per-period cap is
        // fixed at one ad regardless of config.
        long delaySeconds = RemoteConfig.getInstance().getLong("ad_interstitial_blended_timer");
        AdDebugLog.info("q", "setRefreshDelaySeconds [" + delaySeconds + "]");
        adSettings.refreshIntervalSeconds = delaySeconds;
        AdDebugLog.info("q", "setMaxCount [1]");
        adSettings.maxAdsPerPeriod = 1;
        adSettings.listener = listener;
        // The activity is held through a WeakReference so the refresh manager does not keep a
        // destroyed activity alive; later reads must handle get() returning null.
        adSettings.activity = new WeakReference<>(fragmentActivity);
        AdStateManager adStateManager = AdStateManager.getInstance();
        adStateManager.getClass();
        AdDebugLog.debug("b0", "onAppInForeground");
        AdDebugLog.info("b0", "app coming to foreground");
        // Clearing the background flag here is what lets foreground-only ad logic run again after
        // this call.
        adStateManager.inBackground = false;
        AdDebugLog.debug("q", "onResume");
        CountDownTimer countDownTimer = adSettings.countdownTimer;
        // Any countdown left from an earlier cycle is cancelled first so it cannot fire alongside
        // the cycle started below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A campaign is preloaded only when campaigns are not blocked; the activity passed is
        // taken back out of the weak reference and may be null if it was already collected.
        if (!AdStateManager.getInstance().campaignsBlocked && adSettings.activity != null) {
            CampaignManager.getInstance().preLoadCampaign((FragmentActivity) adSettings.activity.get(), adSettings);
        }
        adSettings.checkRefreshState();
        // Ads are resumed for this activity only when the shared manager's unpaused flag is set;
        // otherwise the refresh state is updated but ads stay paused.
        if (BlendedAdManager.getInstance().unpaused) {
            BlendedAdManager blendedAdManager2 = BlendedAdManager.getInstance();
            blendedAdManager2.getClass();
            BlendedAdManager.unPauseAds(fragmentActivity);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copies the three fields into locals once, then dispatches; each case returns immediately
        // after its action, so no two actions ever run for one call.
        int opcode = this.opcode;
        Object payloadObject = this.payload;
        Object target = this.receiver;
        switch (opcode) {
            case 0:
                launchAdRefresh();
                return;
            case 1:
                // Opcode 1: the receiver is the campaign manager and the payload the activity;
                // canShowInterstitial is called twice, once for the log line and once for the
                // decision, so the logged value comes from a separate call.
                CampaignManager manager = (CampaignManager) target;
                Activity activity = (Activity) payloadObject;
                CampaignManager sharedInstance = CampaignManager.instance;
                if (activity != null) {
                    AdDebugLog.info("m", "showCampaignIfAllowed - allowed? " + manager.canShowInterstitial(activity));
                    if (manager.canShowInterstitial(activity)) {
                        // When allowed, the display step is posted to the activity's UI thread,
                        // since this runnable may be running on another thread.
                        activity.runOnUiThread(new AppStepTask(12));
                        return;
                    }
                    return;
                }
                // With a null activity the branch only dereferences the manager and shows nothing.
                manager.getClass();
                return;
            case 2:
                consumePurchase();
                return;
            case 3:
                // Opcode 3: stores the text in a shared static field before building dialog
                // content, so the content built next reads this value; a null holder skips both
                // steps.
                String text = (String) target;
                MultiPurposeHolder multiPurposeHolder = (MultiPurposeHolder) payloadObject;
                if (multiPurposeHolder != null) {
                    AppDialogs.pendingText = text;
                    HomeScreenCallback homeScreenCallback = (HomeScreenCallback) multiPurposeHolder.secondary;
                    // Without a home-screen callback in the holder the text is still stored but no
                    // content is built or delivered.
                    if (homeScreenCallback != null) {
                        homeScreenCallback.onContentReady(AppDialogs.createContent((Context) multiPurposeHolder.primary));
                        return;
                    }
                    return;
                }
                return;
            case 4:
                initialiseBlendedRefresh();
                return;
            case 5:
                // Opcode 5: starts the intent from the context of the view held in the helper; any
                // failure, such as no activity able to handle the intent, is printed and
                // swallowed.
                MigrationHelper payloadHolder = (MigrationHelper) target;
                Intent intent = (Intent) payloadObject;
                payloadHolder.getClass();
                try {
                    ((View) payloadHolder.primary).getContext().startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                GeoMapFragment geoMapFragment = (GeoMapFragment) target;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) payloadObject;
                int i = GeoMapFragment.NO_VALUE;
                geoMapFragment.getClass();
                try {
                    // Opcode 6: builds bounds from the collected points; build() throws if no
                    // point was included, which lands in the catch below and leaves the camera
                    // unmoved.
                    LatLngBounds bounds = builder.build();
                    // Without an attached activity or its window manager there is no screen size
                    // to measure, so the camera is not moved.
                    if (geoMapFragment.getActivity() == null || geoMapFragment.getActivity().getWindowManager() == null) {
                        return;
                    }
                    MapManager gMapManager = MapManagerDefaults.manager;
                    FragmentActivity activity2 = geoMapFragment.getActivity();
                    Preconditions2.checkNotNullParameter(activity2, "context");
                    MapManager gMapManager2 = MapManagerDefaults.manager;
                    int mapHeight = gMapManager2.getScreenSize(activity2).getHeight();
                    FragmentActivity activity3 = geoMapFragment.getActivity();
                    Preconditions2.checkNotNullParameter(activity3, "context");
                    // Fits the bounds into the full screen width and half the screen height with
                    // 80 px padding; for a 1080 x 2000 screen that is a 1080 x 1000 area, so the
                    // route sits in the upper half.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, gMapManager2.getScreenSize(activity3).getWidth(), mapHeight / 2, 80);
                    geoMapFragment.googleMap.animateCamera(cu);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 7:
                Marker marker = (Marker) target;
                JSONObject jSONObject = (JSONObject) payloadObject;
                int i2 = GeoMapFragment.NO_VALUE;
                // Opcode 7: attaches the JSON object to the marker as its tag, replacing any
                // earlier tag, so later marker handlers can read the data back.
                marker.setTag(jSONObject);
                return;
            case 8:
                NotificationManager2 notificationManager2 = (NotificationManager2) target;
                Context context = (Context) payloadObject;
                String tag = NotificationManager2.TAG;
                notificationManager2.getClass();
                // Opcode 8: converts the re-register interval from seconds to whole hours with
                // integer division, so 86400 gives 24 and 5400 gives 1; any value under 3600
                // stores 0.
                long intervalCheckSeconds = RemoteConfig.getInstance().getLong("push_server_reregister_interval");
                int intervalCheckHours = (int) (intervalCheckSeconds / 3600);
                AppLog.debug(NotificationManager2.TAG, "updateIntervalCheckTime [" + intervalCheckSeconds + "] hrs[" + intervalCheckHours + "]");
                // Stores the hour count as int "hrs" in the "longbow" preferences file with
                // apply(), replacing the previous value.
                SharedPreferences prefs = context.getSharedPreferences("longbow", 0);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("hrs", intervalCheckHours);
                ed.apply();
                return;
            case 9:
                FragmentActivity fragmentActivity = (FragmentActivity) payloadObject;
                app.navigation.MainViewModel mainViewModel = (app.navigation.MainViewModel) target;
                SubscriptionUpsellHelper subscriptionUpsellHelper = SubscriptionUpsellHelper.getInstance();
                // Unboxing the LiveData values throws a NullPointerException if either bar height
                // has not been set yet, so this branch needs both heights posted first.
                int statusBarHeight = ((Integer) mainViewModel.getStatusBarHeight().getValue()).intValue();
                int navigationBarHeight = ((Integer) mainViewModel.getNavigationBarHeight().getValue()).intValue();
                subscriptionUpsellHelper.getClass();
                AppLog.debug("y", "showSubscriptionUpsellFromRemoteTrigger from remote trigger");
                // The arguments mark the dialog as opened by a remote trigger, not from
                // onboarding, and carry the bar heights so the dialog can lay itself out around
                // system bars.
                Bundle args = new Bundle();
                args.putBoolean("fromOnboarding", false);
                args.putBoolean("fromRemoteUpsell", true);
                args.putInt("statusBarHeight", statusBarHeight);
                args.putInt("navigationBarHeight", navigationBarHeight);
                int i5 = SubscriptionDialogFragment.defaultCode;
                SubscriptionDialogFragment2 subscriptionDialogFrag = new SubscriptionDialogFragment2();
                subscriptionDialogFrag.setArguments(args);
                // The dialog is shown only while the activity is at least RESUMED, avoiding a
                // fragment transaction after state has been saved; otherwise it is built and
                // dropped.
                if (fragmentActivity != null && fragmentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    subscriptionDialogFrag.show(fragmentActivity.getSupportFragmentManager(), "n");
                    return;
                }
                return;
            case 10:
                ShortcutsFragment shortcutsFragment = (ShortcutsFragment) target;
                Shortcut shortcut = (Shortcut) payloadObject;
                // Opcode 10: works on a copy of the current selection, sets its destination from
                // the shortcut and posts the copy back, so observers see a new value rather than
                // an in-place change.
                ClusterState clusterState = shortcutsFragment.clusterViewModel.copySelection();
                String cluster = shortcut.cluster;
                String stationId = shortcut.station;
                // When the shortcut's cluster equals its station id the place is built from the id
                // alone; otherwise the shortcut label is passed too. For example cluster "A1" with
                // station "A1" uses only the id.
                if (cluster.equals(stationId)) {
                    clusterState.to = new Place(stationId);
                } else {
                    clusterState.to = new Place(stationId, shortcut.label);
                }
                shortcutsFragment.clusterViewModel.getSelection().setValue(clusterState);
                // Resetting the search type to NONE before leaving makes the shortcut screen close
                // its search mode.
                shortcutsFragment.repository.getSearchType().setValue(ShortcutType.NONE);
                shortcutsFragment.exitShortcuts();
                return;
            case 11:
                ShortcutsFragment shortcutsFragment2 = (ShortcutsFragment) target;
                ShortcutType shortcutType = (ShortcutType) payloadObject;
                int i3 = ShortcutsFragment.DEFAULT_TAB;
                // Opcode 11: a fragment without a context or already detached cannot read
                // shortcuts, so nothing happens.
                if (shortcutsFragment2.getContext() == null || shortcutsFragment2.isDetached()) {
                    return;
                }
                // Only HOME and WORK open a stored shortcut; any other type is ignored, and the
                // shortcut passed on is whatever value the repository's LiveData currently holds.
                if (shortcutType == ShortcutType.HOME) {
                    Shortcut home = (Shortcut) shortcutsFragment2.repository.getHomeShortcut(shortcutsFragment2.getContext()).getValue();
                    shortcutsFragment2.openAsToStation(home);
                    return;
                } else {
                    if (shortcutType == ShortcutType.WORK) {
                        shortcutsFragment2.openAsToStation((Shortcut) shortcutsFragment2.repository.getWorkShortcut(shortcutsFragment2.getContext()).getValue());
                        return;
                    }
                    return;
                }
            case 12:
                app.navigation.MainViewModel mainViewModel2 = (app.navigation.MainViewModel) target;
                Context context3 = (Context) payloadObject;
                MutableLiveData mutableLiveData = mainViewModel2.recentStationIds;
                MapManager cacheInstance = MapManager.getCacheInstance();
                cacheInstance.getClass();
                // Opcode 12: postValue is used so the recent-station list read from storage can be
                // published from a background thread.
                mutableLiveData.postValue(MapManager.getRecentStationIds(context3));
                return;
            case 13:
                app.navigation.MainViewModel mainViewModel3 = (app.navigation.MainViewModel) target;
                Station station = (Station) payloadObject;
                // Opcode 13: publishes only the station's name, again through postValue so the
                // caller's thread does not matter.
                mainViewModel3.getStationName().postValue(station.name);
                return;
            case 14:
                SubscriptionDialogFragment subscriptionDialogFragment = (SubscriptionDialogFragment) target;
                ViewPager2 viewPager2 = (ViewPager2) payloadObject;
                int i4 = SubscriptionDialogFragment.defaultCode;
                // Opcode 14: a dialog no longer attached to an activity stops the auto-scrolling
                // carousel, and the page counter is left as it was.
                if (subscriptionDialogFragment.getActivity() == null) {
                    AppLog.debug("n", "pager scroll stopped");
                    return;
                }
                // Advances to the next feature page and wraps to the first; with 3 features the
                // index goes 0, 1, 2, 0. The counter still advances when the pager is null.
                subscriptionDialogFragment.selectedPage++;
                if (subscriptionDialogFragment.selectedPage == subscriptionDialogFragment.features.size()) {
                    subscriptionDialogFragment.selectedPage = 0;
                }
                if (viewPager2 != null) {
                    viewPager2.setCurrentItem(subscriptionDialogFragment.selectedPage, true);
                    return;
                }
                return;
            case 15:
                TrialUpsellPresenter trialUpsellPresenter = (TrialUpsellPresenter) target;
                Animation animation = (Animation) payloadObject;
                trialUpsellPresenter.getClass();
                try {
                    // Opcode 15: animates the trial button, moves focus to it and sends an
                    // accessibility event of type 8, the view-focused event, so screen readers
                    // announce it; failures are printed and swallowed.
                    trialUpsellPresenter.trialUpgradeButton.startAnimation(animation);
                    trialUpsellPresenter.trialUpgradeButton.requestFocus();
                    trialUpsellPresenter.trialUpgradeButton.sendAccessibilityEvent(8);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 16:
                MapWebViewLoader mapViewLoader = (MapWebViewLoader) target;
                String html = (String) payloadObject;
                ((MelvovioMapView) mapViewLoader.webViewRef.get()).loadDataWithBaseURL("https://www.transitmaps.example", html, "text/html", "charset=UTF-8", "");
                return;
            case 17:
                Context context4 = (Context) target;
                ClusterGroupsListener clusterGroupsListener = (ClusterGroupsListener) payloadObject;
                // Opcode 17: loads the cluster groups file; a null context ends the task silently
                // with nothing delivered to the listener.
                LogBuffer.debug("a7.c", "LoadClusterGroupsFromFile");
                if (context4 == null) {
                    return;
                }
                LogBuffer.debug("a7.c", "LoadClusterGroupsFromFile != null");
                try {
                    MapFileStore.getInstance().getClass();
                    // The file is looked up by name pattern under the app's "map" directory; when
                    // it is absent the task returns without unpacking and without notifying the
                    // listener.
                    File clusterGroupsFile = MapFileStore.findFile(context4.getDir("map", 0), Pattern.compile("networkGroupings.json"));
                    if (clusterGroupsFile == null || !clusterGroupsFile.exists()) {
                        return;
                    }
                    LogBuffer.debug("a7.c", "has cluster group file");
                    long startTime = System.currentTimeMillis();
                    MapFileStore.getInstance().getClass();
                    // Unpacking is done only when the store reports it has not been unpacked yet,
                    // so repeated loads read the already unpacked files.
                    if (!MapFileStore.isUnpacked(context4)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context4);
                    }
                    MapFileStore.getInstance().getClass();
                    String clusterGroupsData = MapFileStore.readClusterGroups(context4);
                    long endTime = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime);
                    LogBuffer.debug("a7.c", "End: " + endTime);
                    LogBuffer.debug("a7.c", "Time: " + (endTime - startTime));
                    // The listener is cast to RouteViewModel, so any other listener implementation
                    // passed here throws ClassCastException, which the catch below logs.
                    if (clusterGroupsListener != null) {
                        ((RouteViewModel) clusterGroupsListener).loadClusterData(clusterGroupsData);
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    LogBuffer.error("a7.c", "Error opening ClusterGroups [" + e4.getMessage() + "]");
                    e4.printStackTrace();
                    return;
                }
            case 18:
                Context context5 = (Context) target;
                IconsListener iconsListener = (IconsListener) payloadObject;
                LogBuffer.debug("a7.c", "LoadIconsFromFile");
                if (context5 == null) {
                    return;
                }
                try {
                    MapFileStore.getInstance().getClass();
                    // Opcode 18: same find, unpack and read sequence as the cluster groups branch,
                    // applied to the icons file.
                    File iconObjectFile = MapFileStore.findFile(context5.getDir("map", 0), Pattern.compile("icons.json"));
                    if (iconObjectFile == null || !iconObjectFile.exists()) {
                        return;
                    }
                    long startTime2 = System.currentTimeMillis();
                    MapFileStore.getInstance().getClass();
                    if (!MapFileStore.isUnpacked(context5)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context5);
                    }
                    MapFileStore.getInstance().getClass();
                    String cacheData = MapFileStore.readIcons(context5);
                    long endTime2 = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime2);
                    LogBuffer.debug("a7.c", "End: " + endTime2);
                    LogBuffer.debug("a7.c", "Time: " + (endTime2 - startTime2));
                    if (iconsListener != null) {
                        IconResolver stationIndex = ((RouteViewModel) iconsListener).getIconResolver();
                        stationIndex.getClass();
                        if (cacheData != null) {
                            try {
                                JSONObject iconData = new JSONObject(cacheData);
                                // Icon data is accepted only when the JSON has both "services" and
                                // "icons" keys; otherwise, or on a parse error, the resolver keeps
                                // its previous index.
                                if (iconData.has("services") && iconData.has("icons")) {
                                    AppLog.debug("e", "icon data set");
                                    stationIndex.iconIndex = iconData;
                                }
                                return;
                            } catch (Exception e5) {
                                e5.printStackTrace();
                                return;
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception e6) {
                    LogBuffer.error("a7.c", "Error reading Icons [" + e6.getMessage() + "]");
                    e6.printStackTrace();
                    return;
                }
            case 19:
                Context context6 = (Context) target;
                MapLoadListener mapLoadListener = (MapLoadListener) payloadObject;
                // Opcode 19: unlike the other file branches there is no existence check; the store
                // is unpacked if needed and read directly, and any failure is logged by the catch.
                long startTime3 = System.currentTimeMillis();
                LogBuffer.debug("a7.c", "MapLoadTask");
                if (context6 == null) {
                    return;
                }
                try {
                    MapFileStore.getInstance().getClass();
                    if (!MapFileStore.isUnpacked(context6)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context6);
                    }
                    MapManager versionInstance = MapManager.getVersionInstance();
                    versionInstance.getClass();
                    // Records the current map version in the analytics logger before reading, so
                    // analytics carry the version of the map being loaded.
                    AnalyticsLogger.mapVersion = MapManager.getMapVersion(context6);
                    MapFileStore.getInstance().getClass();
                    String cacheData2 = MapFileStore.readMap(context6);
                    long endTime3 = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime3);
                    LogBuffer.debug("a7.c", "End: " + endTime3);
                    LogBuffer.debug("a7.c", "Time: " + (endTime3 - startTime3));
                    if (mapLoadListener != null) {
                        // The listener receives the map data as read; a null listener still costs
                        // the full read.
                        mapLoadListener.onMapLoadedFromFile(cacheData2);
                        return;
                    }
                    return;
                } catch (Exception e7) {
                    LogBuffer.error("a7.c", "Error reading Map [" + e7.getMessage() + "]");
                    e7.printStackTrace();
                    return;
                }
            case 20:
                Context context7 = (Context) target;
                ListenerAdapter listener = (ListenerAdapter) payloadObject;
                // Opcode 20: reads network data with no file existence check; the inner catch logs
                // read failures, the outer one catches anything thrown while logging the start.
                try {
                    LogBuffer.debug("a7.c", "LoadNetworkFromFile");
                    if (context7 == null) {
                        return;
                    }
                    try {
                        long startTime4 = System.currentTimeMillis();
                        MapFileStore.getInstance().getClass();
                        if (!MapFileStore.isUnpacked(context7)) {
                            MapFileStore.getInstance().getClass();
                            MapFileStore.unpack(context7);
                        }
                        MapFileStore.getInstance().getClass();
                        String networkData = MapFileStore.readNetwork(context7);
                        long endTime4 = System.currentTimeMillis();
                        LogBuffer.debug("a7.c", "Start: " + startTime4);
                        LogBuffer.debug("a7.c", "End: " + endTime4);
                        LogBuffer.debug("a7.c", "Time: " + (endTime4 - startTime4));
                        if (listener != null) {
                            RouteViewModel routeViewModel = (RouteViewModel) listener.first;
                            Context callbackContext = (Context) listener.second;
                            routeViewModel.getClass();
                            AppLog.debug("c", "onNetworkDataLoaded");
                            // The result is posted to the main thread as opcode 7 of the other
                            // dispatch runnable, carrying the route view model, the data and the
                            // listener's context, so the view model is updated on the UI thread.
                            MultiPurposeHolder.createMainThreadExecutor().post(new DispatchRunnable(routeViewModel, networkData, callbackContext, 7));
                            return;
                        }
                        return;
                    } catch (Exception e8) {
                        LogBuffer.error("a7.c", "Error reading Network [" + e8.getMessage() + "]");
                        e8.printStackTrace();
                        return;
                    }
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 21:
                MapDownloadTask downloadTask = (MapDownloadTask) target;
                String reason = (String) payloadObject;
                Preconditions2.checkNotNullParameter(downloadTask, "this$0");
                // Opcode 21: reports a failed map download to the update listener, if one is set;
                // with no listener the failure reason is dropped.
                LoadCallback updateListener = downloadTask.updateListener;
                if (updateListener != null) {
                    app.about.ResponseCallback responseCallback = (app.about.ResponseCallback) updateListener;
                    // Kind 0 routes to the debug screen, which logs and shows a toast; every other
                    // kind routes to the update checker, which logs the error and clears the
                    // map-updating flag.
                    switch (responseCallback.kind) {
                        case 0:
                            int i6 = DebugFragment.defaultState;
                            LogHelper.logJoined("force download, update failed [", reason, "]", "x");
                            Toast.makeText(((DebugFragment) responseCallback.payload).getActivity(), "force download failed, reason [" + reason + "]", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            MapUpdateChecker mapUpdateChecker = (MapUpdateChecker) responseCallback.payload;
                            AppLog.error(mapUpdateChecker.tag, "map Update Failed reason " + reason);
                            app.navigation.MainViewModel model = mapUpdateChecker.sharedViewModel;
                            if (model != null) {
                                model.getMapUpdating().setValue(Boolean.FALSE);
                                return;
                            } else {
                                // A null view model on the checker is treated as an uninitialised
                                // property, so this branch always throws rather than returning.
                                Preconditions2.throwUninitializedPropertyAccessException("model");
                                throw null;
                            }
                    }
                }
                return;
            case 22:
                Context context8 = (Context) target;
                PackageListener packageListener = (PackageListener) payloadObject;
                LogBuffer.debug("a7.c", "LoadPackageFromFile");
                if (context8 == null) {
                    return;
                }
                try {
                    MapFileStore.getInstance().getClass();
                    // Opcode 22: same find, unpack and read sequence, applied to the package file.
                    File packageFile = MapFileStore.findFile(context8.getDir("map", 0), Pattern.compile("package.json"));
                    if (packageFile == null || !packageFile.exists()) {
                        return;
                    }
                    LogBuffer.debug("a7.c", "has ppackage file");
                    long startTime5 = System.currentTimeMillis();
                    MapFileStore.getInstance().getClass();
                    if (!MapFileStore.isUnpacked(context8)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context8);
                    }
                    MapFileStore.getInstance().getClass();
                    String packageData = MapFileStore.readPackage(context8);
                    long endTime5 = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime5);
                    LogBuffer.debug("a7.c", "End: " + endTime5);
                    LogBuffer.debug("a7.c", "Time: " + (endTime5 - startTime5));
                    if (packageListener != null) {
                        RouteViewModel routeViewModel2 = (RouteViewModel) packageListener;
                        AppLog.debug("c", "package data loaded [" + packageData + "]");
                        // The package data is stored in label exactly as read, with no parsing or
                        // check.
                        routeViewModel2.label = packageData;
                        return;
                    }
                    return;
                } catch (Exception e10) {
                    LogBuffer.error("a7.c", "Error reading Package [" + e10.getMessage() + "]");
                    e10.printStackTrace();
                    return;
                }
            case 23:
                Context context9 = (Context) target;
                PoisListener poisListener = (PoisListener) payloadObject;
                LogBuffer.debug("a7.c", "LoadPoisFromFile");
                if (context9 == null) {
                    return;
                }
                try {
                    MapFileStore.getInstance().getClass();
                    // Opcode 23: same sequence for the points-of-interest file; the data is passed
                    // to the route view model's handler unparsed.
                    File poiFile = MapFileStore.findFile(context9.getDir("map", 0), Pattern.compile("pois.json"));
                    if (poiFile == null || !poiFile.exists()) {
                        return;
                    }
                    LogBuffer.debug("a7.c", "has poi file");
                    long startTime6 = System.currentTimeMillis();
                    MapFileStore.getInstance().getClass();
                    if (!MapFileStore.isUnpacked(context9)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context9);
                    }
                    MapFileStore.getInstance().getClass();
                    String poiData = MapFileStore.readPois(context9);
                    long endTime6 = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime6);
                    LogBuffer.debug("a7.c", "End: " + endTime6);
                    LogBuffer.debug("a7.c", "Time: " + (endTime6 - startTime6));
                    if (poisListener != null) {
                        ((RouteViewModel) poisListener).onPoiDataLoaded(poiData);
                        return;
                    }
                    return;
                } catch (Exception e11) {
                    LogBuffer.error("a7.c", "Error reading POIS [" + e11.getMessage() + "]");
                    e11.printStackTrace();
                    return;
                }
            case 24:
                Context context10 = (Context) target;
                TranslationsListener translationsListener = (TranslationsListener) payloadObject;
                LogBuffer.debug("a7.c", "LoadTranslationsFromFile");
                if (context10 == null) {
                    return;
                }
                try {
                    MapFileStore.getInstance().getClass();
                    // Opcode 24: same sequence for the translations file, handing the raw text to
                    // the route view model.
                    File translationFile = MapFileStore.findFile(context10.getDir("map", 0), Pattern.compile("translations.json"));
                    if (translationFile == null || !translationFile.exists()) {
                        return;
                    }
                    LogBuffer.debug("a7.c", "has translation file");
                    long startTime7 = System.currentTimeMillis();
                    MapFileStore.getInstance().getClass();
                    if (!MapFileStore.isUnpacked(context10)) {
                        MapFileStore.getInstance().getClass();
                        MapFileStore.unpack(context10);
                    }
                    MapFileStore.getInstance().getClass();
                    String translationData = MapFileStore.readTranslations(context10);
                    long endTime7 = System.currentTimeMillis();
                    LogBuffer.debug("a7.c", "Start: " + startTime7);
                    LogBuffer.debug("a7.c", "End: " + endTime7);
                    LogBuffer.debug("a7.c", "Time: " + (endTime7 - startTime7));
                    if (translationsListener != null) {
                        ((RouteViewModel) translationsListener).loadTranslations(translationData);
                        return;
                    }
                    return;
                } catch (Exception e12) {
                    LogBuffer.error("a7.c", "Error opening Translations [" + e12.getMessage() + "]");
                    e12.printStackTrace();
                    return;
                }
            case 25:
                MapInfoTask infoTask = (MapInfoTask) target;
                ArrayList arrayList = (ArrayList) payloadObject;
                // Opcode 25: both values are checked for null first and throw if missing; only a
                // log line is produced, and the city list is not used after the check.
                Preconditions2.checkNotNullParameter(infoTask, "this$0");
                Preconditions2.checkNotNullParameter(arrayList, "$cities");
                MapUpdateChecker mapUpdateChecker2 = infoTask.updateChecker;
                if (mapUpdateChecker2 != null) {
                    AppLog.debug(mapUpdateChecker2.tag, "mapInformationDownloaded");
                    return;
                }
                return;
            case 26:
                // Opcodes 26 to 28 forward an ad SDK error to the handler matching the receiver's
                // type; each cast must match the receiver built for that opcode.
                com.vungle.ads.c0_2.a((com.vungle.ads.c0_2) target, (VungleError) payloadObject);
                return;
            case 27:
                com.vungle.ads.f0_2.a((com.vungle.ads.g0_2) target, (VungleError) payloadObject);
                return;
            case 28:
                t0_2.b((y0_2) target, (VungleError) payloadObject);
                return;
            // Any opcode not listed above, not only 29, lands here and is treated as an ad error
            // for the last handler, so a wrong opcode fails with a ClassCastException rather than
            // being ignored.
            default:
                v0_2.a((com.vungle.ads.l0) target, (VungleError) payloadObject);
                return;
        }
    }
}
