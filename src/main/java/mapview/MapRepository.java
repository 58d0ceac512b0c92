package mapview;

import android.content.Context;

import app.map.bridge.BundleManager;
import app.map.bridge.MapFileStore;

/**
 * Gives the app a map to open: reports whether one is there and stores the bundled map when not.
 */
public final class MapRepository {

    public static MapRepository instance;

    public static synchronized MapRepository getInstance() {
        if (instance == null) {
            instance = new MapRepository();
        }
        return instance;
    }

    /** True when a map is unpacked or the bundled map's city has a good bundle stored. */
    public static boolean hasMap(Context context) {
        if (MapFileStore.isUnpacked(context)) {
            return true;
        }
        String city = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("active_city", null);
        return BundleManager.getLatestVersion(context, city) != null;
    }

    public static void copyFromAssets(Context context) {
        BundleManager.copyFromAssets(context);
    }
}
