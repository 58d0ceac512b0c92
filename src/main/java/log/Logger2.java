package log;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's logger. Messages go to android.util.Log under the caller's tag. Debug, info and plain
 * log lines are written only while logging is enabled (the debug panel switches it on), verbose
 * lines only while verbose logging is on. Warnings and errors are always written, and errors are kept in
 * memory so the debug panel can list them.
 */
public final class Logger2 {

    // Variables
    /** Debug logging on: debug, info, log and print lines are written. */
    public static boolean enabled;
    /** Verbose lines on. */
    public static boolean verboseLogging;

    private static final List<String> errors = new ArrayList<>();

    private Logger2() {
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /** A line with no tag of its own. */
    public static void log(String message) {
        log("Logger2", message);
    }

    public static void print(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /** Same as debug logging, but always written as an error-level line. */
    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (verboseLogging) {
            Log.v(tag, message);
        }
    }

    /** A step worth keeping in a crash report: logged, and handed to Crashlytics when it runs. */
    public static void breadcrumb(String tag, String message) {
        info(tag, message);
        try {
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        } catch (IllegalStateException e) {
            // No Firebase app in this process: the line stays in the log only.
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        addError(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
        addError(tag, message + " " + e);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logException(String tag, String message, Throwable e) {
        error(tag, message, e);
    }

    /** The errors logged since the process started, oldest first. */
    public static synchronized List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    private static synchronized void addError(String tag, String message) {
        errors.add(tag + ": " + message);
    }
}
