/* Stand-in for Firebase In-App Messaging's logging (made-up name); writes to android.util.Log. */
package diagnostics;

import android.util.Log;

public final class AdConfig {
    private static final String TAG = "FIAM.Display";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String tag, String message, Exception error) {
        Log.e(TAG, tag + ": " + message, error);
    }

    public static void logValues(String label, float first, float second) {
        Log.d(TAG, label + ": (" + first + ", " + second + ")");
    }
}
