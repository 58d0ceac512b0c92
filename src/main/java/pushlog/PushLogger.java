package pushlog;

import android.util.Log;

/**
 * The push log: written to the system log once enabled from the debug menu.
 */
public final class PushLogger {
    public static boolean enabled;

    private PushLogger() {
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
