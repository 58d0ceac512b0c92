package subscription;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Logger of the subscription screens and billing. Messages go to logcat unless silent is set;
 * recorded lines go to the crash reporter's log whether or not silent is set.
 */
public final class AppLog {
    /** When true, nothing is written to logcat. */
    public static boolean silent = false;

    private AppLog() {
    }

    public static void log(String tag, String message) {
        if (!silent) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (!silent) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (!silent) {
            Log.e(tag, message);
        }
        record(tag, "e", message);
    }

    /**
     * Adds the line to the crash reporter's log. Without an initialised Firebase app the line is
     * dropped.
     */
    public static void record(String tag, String level, String message) {
        try {
            FirebaseCrashlytics.getInstance().log(level + "/" + tag + ": " + message);
        } catch (IllegalStateException | NullPointerException e) {
            // Firebase is not initialised in this process.
        }
    }
}
