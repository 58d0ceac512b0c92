package app.map.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where map bundles live: the selected city and bundle in prefs "ota_prefs", the bundle zips of
 * each city in the private "ota/<city>" folder, and the blacklisted bundle of each city.
 */
public final class RowItem {

    public static final String TAG = "RowItem";
    public static final String PREFS = "ota_prefs";
    public static RowItem instance;

    public static synchronized RowItem getInstance() {
        if (instance == null) {
            instance = new RowItem();
        }
        return instance;
    }

    /** The file name of the active bundle, e.g. "metro-v1.0.zip", or null before one is installed. */
    public String getMapName(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("map_name", null);
    }

    /** The bundle file of the city that failed to open and must not be installed again, or null. */
    public static String getBlacklistedFile(Context context, String city) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("blacklist_" + city, null);
    }

    /** The folder holding the city's bundle zips, created when missing. */
    public static File getMapDir(Context context, String city) {
        File dir = new File(context.getDir("ota", Context.MODE_PRIVATE), city);
        dir.mkdirs();
        return dir;
    }

    /** Records the active city and bundle file; nulls clear the selection. */
    public static void saveMapSelection(Context context, String city, String mapName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("active_city", city);
        editor.putString("map_name", mapName);
        editor.commit();
    }
}
