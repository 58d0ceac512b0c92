/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package adlog;

import android.util.Log;

/** The SDK log. */
public class AdLogger {
    public static void log(String message, int level, int thread, boolean flush) {
        Log.d("AdColony", message);
    }
}
