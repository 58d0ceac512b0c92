/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.util.Log;

/** The ad controller's log; lines go to logcat. */
public class SessionLogs {
    public void write(String message, int level, int thread, boolean flush) {
        Log.d("AdColony", message);
    }

    public void flush() {
    }
}
