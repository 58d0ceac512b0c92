package com.melvovio.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics front. Events and user properties are recorded only for users who opted in
 * (the choice is kept in the "analytics" preferences); no analytics service is linked, so they are
 * written to the device log under the tag "Analytics", with their parameters in debug mode.
 */
public final class AnalyticsManager {
    private static final String TAG = "Analytics";
    private static final String PREFS = "analytics";
    private static final String KEY_OPTED_IN = "opted_in";

    private static AnalyticsManager instance;

    // Variables
    private Context context;
    private boolean debug;
    private final Map<String, String> userProperties = new HashMap<>();

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /** Binds the manager to the application, so events can check the opt-in. */
    public void initFirebase(Context context) {
        this.context = context.getApplicationContext();
        Log.d(TAG, "analytics started, opted in: " + isAnalyticsOptedIn(this.context));
    }

    public boolean isAnalyticsOptedIn(Context context) {
        return prefs(context).getBoolean(KEY_OPTED_IN, false);
    }

    public void optUserIn(Context context) {
        prefs(context).edit().putBoolean(KEY_OPTED_IN, true).apply();
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public void optUserOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPTED_IN, false).apply();
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /** Events are logged with their parameters from now on. */
    public void enableDebug() {
        debug = true;
    }

    //region Events

    public void logEvent(String name) {
        logEvent(name, (Bundle) null);
    }

    public void logEvent(String name, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        logEvent(name, params);
    }

    public void logEvent(String name, Bundle params) {
        if (!recording()) {
            return;
        }
        if (debug && params != null) {
            Log.d(TAG, "event " + name + " " + describe(params));
        } else {
            Log.d(TAG, "event " + name);
        }
    }

    public synchronized void updateUserProperty(String name, String value) {
        if (!recording()) {
            return;
        }
        userProperties.put(name, value);
        Log.d(TAG, "user property " + name + " = " + value);
    }

    //endregion

    private boolean recording() {
        return context != null && isAnalyticsOptedIn(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String describe(Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }
}
