package ads.interstitial;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.logging.AdLogger;

/**
 * Logging for the ad and consent code. Every line goes to logcat; the tracking lines (track,
 * trace, mark and the one-argument error) are also written to the ad log file kept by AdLogger,
 * which stores them only while ad logging is switched on.
 */
public final class AdDebugLog {
    private static final String TAG = "AdDebugLog";

    /** Set while the ad test mode is on. */
    public static volatile boolean testModeEnabled = false;

    private AdDebugLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /** An ad event worth keeping in the ad log file. */
    public static void error(String message) {
        Log.e(TAG, message);
        writeToAdLog(message);
    }

    public static void track(String tag, String message) {
        Log.v(tag, message);
        writeToAdLog(tag + ": " + message);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
        writeToAdLog(tag + ": " + message);
    }

    public static void mark(String message) {
        Log.v(TAG, message);
        writeToAdLog(message);
    }

    /** Adds a breadcrumb to the next Crashlytics report, when Crashlytics is running. */
    public static void crashlyticsLog(String tag, String message) {
        Log.d(tag, message);
        try {
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        } catch (IllegalStateException e) {
            // Firebase is not initialised in this process
        }
    }

    private static void writeToAdLog(String line) {
        AdLogger.Companion.getInstance().log(line);
    }
}
