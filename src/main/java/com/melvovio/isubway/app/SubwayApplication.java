/*
 * Sets up the application at process start. Remote-config defaults, Firebase info and crash-report
 * collection are configured in every process. After that, startup stops unless the process name
 * equals the package name. The main process then applies a stored server mode and starts the Maps
 * SDK with the latest renderer. It wires health-check, billing and map components, starts
 * analytics, and initialises notifications, saving deep-link and registration values into the
 * longbow preferences. Several steps are queued on RemoteConfig through execute rather than run
 * inline.
 */
package com.melvovio.isubway.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.impl.sdk.AppStepTask;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RouteLeg;

import java.lang.ref.WeakReference;

import adconfig.AdConfig;
import app.comms.CommsHelper;
import app.comms.FirebaseInfoProvider;
import healthcheck.HealthCheck;
import ads.interstitial.DispatchTask;
import log.Logger2;
import map.BaseMapApplication;
import app.map.DisplayUtils;
import app.map.MapManager;
import network.NetworkClient;
import notification.NotificationManager2;
import perf.PerformanceTracer;
import config.RemoteConfig;

import uk.co.mxdata.madridmetro.R;

public class SubwayApplication extends BaseMapApplication implements OnMapsSdkInitializedCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log("SubwayApplication", "onCreate");

        RemoteConfig.defaultsResId = R.xml.remote_config_defaults;

        FirebaseInfoProvider.init(this);

        // Crash collection follows the user's analytics opt-in as read at this process start.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AnalyticsManager.getInstance().isAnalyticsOptedIn(getApplicationContext()));

        // Finds this process's name by matching its pid among the running app processes; if that
        // list cannot be read, whichProcess keeps its initial value.
        int pid = android.os.Process.myPid();
        String whichProcess = "";
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    whichProcess = processInfo.processName;
                    Logger2.log("i", "process = " + processInfo.processName);
                    break;
                }
                else {
                    Logger2.log("i", "process = " + processInfo.processName);
                }
            }
            Logger2.log("i", "current process = " + whichProcess);
        }
        else
        {
            Logger2.warn("i", "running processes is null");
        }

        Logger2.log("SubwayApplication", "process is " + whichProcess);
        // Any process whose name differs from the package name returns here, so everything below
        // runs only in the main process.
        if (!whichProcess.equals(getPackageName()))
        {
            Logger2.warn("SubwayApplication", "onCreate with process other than our main process, don't init everything");
            return;
        }

        // a sticky flag in shared preferences selects the staging server for this device
        try {
            SharedPreferences stgprefs = getSharedPreferences("stgstatus", Context.MODE_PRIVATE);
            boolean on = stgprefs.getBoolean("sticky", false);
            if (on) {
                // Server mode 2 is forced only when the sticky flag is true; otherwise
                // CommsHelper's mode is left unchanged. A failure reading the preferences is
                // printed and startup continues.
                CommsHelper.serverMode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This class is the callback, so onMapsSdkInitialized reports which renderer the SDK
        // actually chose.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);

        MapManager mapManager = MapManager.getInstance();
        Logger2.log("c", "startup");

        // initialise some components
        {
            HealthCheck.getInstance().contextRef = new WeakReference<>(this);
            HealthCheck.getInstance().appName = getString(R.string.healthcheck_app_name);
            HealthCheck.getInstance().userAgent = DisplayUtils.getUserAgent(this);
            com.bumptech.glide.d_2.a = mapManager;
            subscription.BillingManager.getInstance().init(this);
            RemoteConfig.getInstance().execute(new AppStepTask(18));
        }

        startAnalytics();

        NotificationManager2 notificationManager = NotificationManager2.getInstance();
        // The trace covers notification setup, from init through queuing the dispatch task.
        Trace trace = PerformanceTracer.startTrace("notificationInit");
        Logger2.log(NotificationManager2.TAG, "init");
        NotificationManager2.init(this);
        String deepLink = getString(R.string.deep_link_scheme) + "://" + getString(R.string.deep_link_host);
        CommsHelper.saveLongbowPref(this, "intent", deepLink);
        CommsHelper.saveLongbowPref(this, "channel", getString(R.string.notification_channel_firebase_id));
        CommsHelper.saveLongbowPref(this, "scheme", getString(R.string.deep_link_scheme));
        String userAgent = DisplayUtils.getUserAgent(this);
        NetworkClient.getInstance().userAgent = userAgent;
        CommsHelper.saveLongbowPref(this, "url", CommsHelper.buildRegisterUrl(this));
        SharedPreferences.Editor editor = getSharedPreferences("longbow", Context.MODE_PRIVATE).edit();
        // Stores the colour resource id, not a resolved colour value.
        editor.putInt("colour", R.color.notification_icon);
        editor.apply();

        AdConfig.routeLeg = new RouteLeg(notificationManager, 2);

        RemoteConfig.getInstance().execute(new DispatchTask(8, notificationManager, this));
        trace.stop();

        RemoteConfig.getInstance().execute(new AppStepTask(19));
    }

    private void startAnalytics() {
        Logger2.log("SubwayApplication", "startAnalytics");

        // Firebase analytics is initialised before the app_open event is logged.
        com.melvovio.analytics.AnalyticsManager.getInstance().initFirebase(getApplicationContext());

        // log app open event
        Bundle data = new Bundle();
        data.putString("item_name", getString(R.string.app_name));
        com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("app_open", data);
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Only LATEST and LEGACY are logged; any other renderer value passes silently.
        switch (renderer) {
            case LATEST:
                Logger2.log("SubwayApplication", "The latest version of the map renderer is used.");
                break;
            case LEGACY:
                Logger2.log("SubwayApplication", "The legacy version of the map renderer is used.");
                break;
        }
    }
}
