/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package util;

import android.util.Log;

/** SDK log helpers. */
public class LogHelper {
    public static void trace(Object value) {
        Log.v("AdColony", String.valueOf(value));
    }

    public static void log(String message, int level, int thread, boolean flush) {
        Log.d("AdColony", message);
    }

    public static String format(String prefix, int id) {
        return prefix + id;
    }

    public static String join(String path, String name) {
        return path + name;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
