/*
 * Routes an incoming launch intent to the right startup behaviour. handleIntent stores the two
 * view models and clears the activity's intent. For a view intent or any non-main intent that
 * carries a URI, it calls handleDeepLink; otherwise it falls back to the startup notification
 * flow. handleDeepLink accepts only the two configured hosts and lets the push handler claim the
 * intent first. Otherwise it hands the URI path segments to loadFromSegments, deferring through a
 * DeepLinkObserver until route data exists. loadFromSegments then runs a command or updates the
 * route selection and schedules navigation, so handleIntent must run first because it sets the
 * fields the others read.
 */
package com.melvovio.isubway.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RemoteConfigListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.AppHolder;
import app.listeners.DispatchRunnable;
import ads.interstitial.AdDebugLog;
import ads.interstitial.AdStateManager;
import log.Logger2;
import app.navigation.ClusterState;
import app.navigation.LocationState;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import notification.NotificationFailureDialog;
import notification.NotificationManager2;
import perf.PerformanceTracer;
import config.RemoteConfig;

import uk.co.mxdata.madridmetro.R;

public final class DeepLinkHandler {
    public static final int NO_FLAGS = 0;

    /**
     * Assigned on every handleIntent call and read by loadFromSegments and DeepLinkObserver, so
     * both stay null until handleIntent has run at least once.
     */
    public MainViewModel viewModel;
    public RouteViewModel routeState;

    /**
     * Scans the path segments once. The first command segment stops the scan, while a from or to
     * marker takes the following segment as a station name. For example, segments [from,
     * Alpha&x=1, to, Beta] give from = Alpha and to = Beta. A marker in the last position is
     * ignored because nothing follows it.
     */
    public void loadFromSegments(List segments, FragmentActivity activity)
    {
        Logger2.log("c", "loadFromSegments");

        String from = null;
        String to = null;

        boolean deepLinkSubscription = false;
        boolean deepLinkMigration = false;
        boolean deepLinkRemoteConfig = false;

        for (int i=0;i<segments.size();i++) {
            String segment = (String) segments.get(i);

            // The subscription, from and to markers come from string resources, while migration
            // and remoteconfig are fixed literals.
            if (segment.equals(activity.getString(R.string.deep_link_subscription_segment))) {
                deepLinkSubscription = true;
                Logger2.log("c", "subscription segment found");
                // command detected. say no more;
                break;
            }
            else if (segment.equals("migration"))
            {
                deepLinkMigration = true;
                Logger2.log("c", "migration segment found");
                // command detected. say no more;
                break;
            } else if (segment.equals("remoteconfig")) {
                deepLinkRemoteConfig = true;
                Logger2.log("c", "remoteconfig segment found");
                // command detected. say no more;
                break;
            }
            else if (segment.equals(activity.getString(R.string.deep_link_from_segment))) {

                // This may be followed by an optional string, possibly separated by &
                if (i<segments.size()-1) {
                    // This String may contain strings delimited by a & character, always return the first

                    String fromcandidate = (String) segments.get(i+1);
                    // Only the first piece is kept, so a suffix after the first '&' is dropped:
                    // Alpha&x=1 becomes Alpha.
                    String[] dissect = fromcandidate.split("&");
                    from = dissect[0];

                    Logger2.log("c", "from id = " + from);
                }
            }
            // This is a separate if, not part of the else-if chain; because the command branches
            // break, it is only reached for non-command segments.
            if (segment.equals(activity.getString(R.string.deep_link_to_segment))) {

                // This may be followed by an optional string, possibly separated by &
                if (i<segments.size()-1) {
                    // This String may contain strings delimited by a & character, always return the first

                    String tocandidate = (String) segments.get(i+1);
                    String[] dissect = tocandidate.split("&");
                    to = dissect[0];

                    Logger2.log("c", "to id = " + to);
                }
            }
        }

        // Commands are dispatched before station names, so a link carrying both a command and
        // from/to acts only on the command, even if the command segment came after them.
        if (deepLinkSubscription)
        {
            Logger2.log("c", "subscription load");
            AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "subscription");
            Handler h = new Handler(Looper.getMainLooper());
            // Posted to the main looper after 300 ms instead of running inline; the integer
            // argument picks the DelayedLoad variant, 0 here and 1 for migration.
            h.postDelayed(new DelayedLoad(this, activity, 0), 300);
        }
        else if (deepLinkMigration)
        {
            Logger2.log("c", "migration load");
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new DelayedLoad(this, activity, 1), 300);
        }
        else if (deepLinkRemoteConfig)
        {
            Logger2.log("c", "remote config load");
            // The listener is added before fetch so it is registered when the fetched values
            // arrive, and the feature_test user property is set before the request goes out.
            RemoteConfig.getInstance().addListener(new RemoteConfigListener(1));
            AnalyticsManager.getInstance().updateUserProperty("feature_test", "true");
            RemoteConfig.getInstance().fetch();
        }
        else if (from == null && to == null)
        {
            // show the dialogue to indicate that the intent is invalid and nothing happened
            FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
            // Reached when no command matched and neither marker had a following segment; the
            // dialog uses the global navigator's fragment manager.
            new NotificationFailureDialog().show(navigator.fragmentManager, "notificationFailure");
        }
        else {
            if (from != null) {
                Logger2.log("c", "set deep link from cluster");
                // A from name survives only if it differs from the current from, names a known
                // station, and that station is not closed. In every other case from is reset to
                // null, so it neither schedules navigation nor counts in analytics.
                if (!from.equals(this.routeState.getFromName())) {
                    if (this.routeState.getRouteData().getValue().findStation(from) != null) {
                        // don't touch the from location state if an invalid cluster name is provided and it is not already set
                        if (!this.routeState.getRouteData().getValue().findStation(from).closed) {
                            // Marks the location source as a deep link and publishes a copy of the
                            // selection with from cleared, rather than mutating the current value.
                            // The new name itself travels to DispatchRunnable below.
                            this.viewModel.getLocationState().setValue(LocationState.DEEP_LINK);
                            ClusterState newstate = this.routeState.copySelection();
                            newstate.from = null;
                            this.routeState.getSelection().setValue(newstate);
                        }
                        else
                        {
                            from = null;
                        }
                    }
                    else
                    {
                        from = null;
                    }
                }
                else
                {
                    from = null;
                }
            }

            if (to != null) {
                // The same three checks as for from decide whether to is kept.
                if (!to.equals(this.routeState.getToName())) {
                    if (this.routeState.getRouteData().getValue().findStation(to) != null) {
                        if (!this.routeState.getRouteData().getValue().findStation(to).closed) {
                            ClusterState newstate = this.routeState.copySelection();
                            newstate.to = null;

                            // When the new destination equals the current origin, the origin is
                            // cleared too, so the selection never holds one station at both ends.
                            if (to.equals(this.routeState.getFromName())) {
                                newstate.from = null;
                            }

                            this.routeState.getSelection().setValue(newstate);
                        }
                        else
                        {
                            to = null;
                        }
                    }
                    else
                    {
                        to = null;
                    }
                }
                else
                {
                    to = null;
                }
            }

            // The analytics type reflects only names that passed validation: both gives route, one
            // gives from or to, and none logs nothing.
            if (from != null && to != null)
            {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "route");
            }
            else if (from != null)
            {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "from");
            }
            else if (to != null)
            {
                AnalyticsManager.getInstance().logEvent("DeepLink_Launch", "type", "to");
            }

            if (from != null || to != null) {

                // Uses the calling thread's looper, unlike the command branches, and waits 1500 ms
                // rather than 300 ms before dispatching.
                Handler handler = new Handler(Looper.myLooper());

                AtomicReference<String> fromDispatch = new AtomicReference<>();
                fromDispatch.set(from);

                AtomicReference<String> toDispatch = new AtomicReference<>();
                toDispatch.set(to);

                Runnable runnable = new DispatchRunnable(this, fromDispatch, toDispatch, 4);
                handler.postDelayed(runnable, 1500);
            }
        }
    }

    /**
     * Returns true whenever the URI host matches either configured host, even if the push handler
     * then consumes the intent or the path is empty. False tells handleIntent to fall back to the
     * startup flow. A matching host also flags the ad state as opened from a deep link.
     */
    public boolean handleDeepLink(Intent intent, AppCompatActivity activity, MainViewModel viewModel, boolean notificationPending, Uri data) {
        boolean deeplinked = false;

        String host = data.getHost();
        if (host != null && (host.equals(activity.getString(R.string.deep_link_host)) || host.equals(activity.getString(R.string.deep_link_mapyway_host)))) {
            AdStateManager adStateManager = AdStateManager.getInstance();
            AdDebugLog.log("b0", "onAppOpenedFromDeepLink");
            adStateManager.openedFromDeepLink = true;

            NotificationManager2 notificationManager = NotificationManager2.getInstance();
            String tag = NotificationManager2.TAG;
            Logger2.log(tag, "checkIntent");
            // The push handler gets first claim on the intent; when it consumes the intent, the
            // route path is not processed at all.
            boolean consumed = notificationManager.pushHandler.handleIntent(activity, intent);
            if (consumed) {
                Logger2.log(tag, "checkIntent set intent null");
                // clear the consumed intent so it is not handled again
                if (activity.getIntent() != null) {
                    activity.getIntent().removeExtra("key");
                    activity.getIntent().replaceExtras(new Bundle());
                    activity.getIntent().setData(null);
                    activity.getIntent().setFlags(0);
                    activity.getIntent().setAction("");
                }
                activity.setIntent(null);
            } else {
                Logger2.log(tag, "checkIntent register");
                // Not consumed, so the startup notification flow runs and the path is still
                // processed below.
                notificationManager.showStartup(activity);
            }
            // Records the outcome on the shared notification manager for later checks.
            notificationManager.handled = consumed;
            Logger2.log(tag, "checkIntent handled = " + consumed);

            List<String> segments = data.getPathSegments();

            if (!consumed) {
                if (segments.size() > 0) {
                    // Log the value of the data
                    Logger2.log("c", "loading from deep link " + data.getPath());

                    // If network data isn't currently loaded we need to wait for it before doing anything
                    if (routeState.getRouteData().getValue() == null) {
                        // The observer is attached before loading starts, so the first route data
                        // delivered triggers loadFromSegments; an empty path skips this whole
                        // block.
                        DeepLinkObserver dispatcher = new DeepLinkObserver(this, segments, activity, viewModel);

                        routeState.getRouteData().observe(activity, dispatcher);
                        routeState.loadNetworkData(activity);
                    } else {
                        loadFromSegments(segments, activity);
                    }
                }
            }
            else {
                // A consumed intent with a pending notification shows the pending dialog instead
                // of handling any path.
                if (notificationPending) {
                    // show the pending dialogue.
                    NotificationManager2.getInstance().showPending(activity);
                }
            }

            deeplinked = true;
        }

        return deeplinked;
    }

    /**
     * Entry point for a launch or new intent. Every path stops the performance trace exactly once,
     * including both early returns.
     */
    public void handleIntent(Intent intent, MainViewModel viewModel, RouteViewModel routeState, AppCompatActivity activity, boolean notificationPending) {
        boolean handled = false;
        Trace onDeepLinkReceived = PerformanceTracer.startTrace("onDeepLinkReceived");

        this.viewModel = viewModel;
        this.routeState = routeState;

        // A null intent goes straight to the startup flow.
        if (intent == null) {
            NotificationManager2.getInstance().showStartup(activity);
        } else {
            Logger2.log("c", "handleIntent valid intent");

            String action = intent.getAction();
            Logger2.log("c", "action = " + action);
            Uri data = intent.getData();

            // clear the intent so that onNewIntent does not pick up the same one again
            activity.setIntent(null);

            // A view intent with a URI and any other non-main intent with a URI both reach
            // handleDeepLink. Only the MAIN action, or a missing URI, skips deep-link handling.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                Logger2.log("c", "data = " + data);
                handled = handleDeepLink(intent, activity, viewModel, notificationPending, data);
            } else if (Intent.ACTION_MAIN.equals(action)) {
                NotificationManager2.getInstance().showStartup(activity);
                onDeepLinkReceived.stop();
                return;
            } else {
                Logger2.log("c", "intent data is " + data);
                if (data == null) {
                    NotificationManager2.getInstance().showStartup(activity);
                    onDeepLinkReceived.stop();
                    return;
                } else {
                    handled = handleDeepLink(intent, activity, viewModel, notificationPending, data);
                }
            }

            // handled stays false when the URI host matched neither configured host.
            if (!handled)
            {
                // not a valid deep link
                NotificationManager2.getInstance().showStartup(activity);
            }
        }

        onDeepLinkReceived.stop();
    }
}
