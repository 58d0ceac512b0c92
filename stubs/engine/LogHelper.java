/* Stand-in for an ad SDK's logger (made-up name); writes to android.util.Log. */
package engine;

import android.util.Log;

public final class LogHelper {
    /** Logs at level 0 debug, 1 info, 2 warning, else error; the flag marks a message to keep. */
    public static void log(String message, int level, int type, boolean keep) {
        switch (level) {
            case 0:
                Log.d("AdColony", message);
                break;
            case 1:
                Log.i("AdColony", message);
                break;
            case 2:
                Log.w("AdColony", message);
                break;
            default:
                Log.e("AdColony", message);
                break;
        }
    }
}
