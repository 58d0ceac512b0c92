package app.map.bridge;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import log.Logger2;

/**
 * Reads the files of the active map bundle from the private "map" folder, unpacking the selected
 * bundle there first when the folder holds none (the bundled map when nothing is selected).
 */
public final class MapFileStore {

    public static final String NETWORK = "network.json";
    public static final String CLUSTER_GROUPS = "networkGroupings.json";
    public static final String ICONS = "icons.json";
    public static final String PACKAGE = "package.json";
    public static final String POIS = "pois.json";
    public static final String TRANSLATIONS = "translations.json";
    public static final String COMMON_JS = "common.js";
    public static MapFileStore instance;

    public static synchronized MapFileStore getInstance() {
        if (instance == null) {
            instance = new MapFileStore();
        }
        return instance;
    }

    /** The first file in the folder whose whole name matches the pattern, or null. */
    public static File findFile(File dir, Pattern pattern) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (pattern.matcher(file.getName()).matches()) {
                    return file;
                }
            }
        }
        return null;
    }

    /** True when the map folder holds an unpacked bundle. */
    public static boolean isUnpacked(Context context) {
        return new File(context.getDir("map", Context.MODE_PRIVATE), NETWORK).exists();
    }

    /**
     * Unpacks the selected bundle into the map folder. With no usable selection the bundled map
     * is stored as a bundle and its newest good version installed.
     */
    public static void unpack(Context context) {
        synchronized (BundleManager.class) {
            if (isUnpacked(context)) {
                return;
            }
            String city = context.getSharedPreferences(RowItem.PREFS, Context.MODE_PRIVATE).getString("active_city", null);
            String mapName = RowItem.getInstance().getMapName(context);
            String version = city == null || mapName == null ? null : BundleManager.versionOf(city, mapName);
            Logger2.debug("a7.c", "unpack [" + city + "] [" + version + "]");
            if (BundleManager.install(context, city, version)) {
                return;
            }
            city = BundleManager.getBundledCity(context);
            BundleManager.copyFromAssets(context);
            BundleManager.install(context, city, BundleManager.getLatestVersion(context, city));
        }
    }

    public static String readClusterGroups(Context context) throws IOException {
        return readFile(context, CLUSTER_GROUPS);
    }

    public static String readIcons(Context context) throws IOException {
        return readFile(context, ICONS);
    }

    /** The map page script, which holds the map drawing. */
    public static String readMap(Context context) throws IOException {
        return readFile(context, COMMON_JS);
    }

    public static String readNetwork(Context context) throws IOException {
        return readFile(context, NETWORK);
    }

    public static String readPackage(Context context) throws IOException {
        return readFile(context, PACKAGE);
    }

    public static String readPois(Context context) throws IOException {
        return readFile(context, POIS);
    }

    public static String readTranslations(Context context) throws IOException {
        return readFile(context, TRANSLATIONS);
    }

    static String readFile(Context context, String name) throws IOException {
        try (InputStream in = new FileInputStream(new File(context.getDir("map", Context.MODE_PRIVATE), name))) {
            return BundleManager.readStream(in);
        }
    }
}
