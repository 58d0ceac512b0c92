/*
 * Downloads official map files one at a time on a single background thread and reports each
 * outcome to the registered listeners on the main thread. A map counts as available only while
 * both its preference record and its cached file exist, so the static checks need no instance.
 * fetch writes to a ".part" file and renames it into place, and only after that records the url,
 * so a failed or cut-off download is not recorded.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import log.Logger2;

/**
 * The official maps kept for offline use: each is downloaded once from its url into the cache
 * directory under the url's last path segment, and its url is recorded in the "remote_maps"
 * preferences ("map_array"). The download listeners (DrawerListener) hear how each download ends.
 */
public final class OfflineMapCache {
    public static final String PREFS = "remote_maps";
    public static final String KEY_MAPS = "map_array";

    /**
     * Created on the first getInstance call; callers that share it share its listener list and its
     * download queue.
     */
    public static OfflineMapCache instance;

    /**
     * Entries that are not DrawerListeners are skipped when a download ends.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * One worker thread, so downloads run one after another in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OfflineMapCache getInstance() {
        if (instance == null) {
            instance = new OfflineMapCache();
        }
        return instance;
    }

    public static String fileName(String url) {
        // A url whose path ends in /maps/metro.pdf gives "metro.pdf"; a null url, or one with no
        // path segment, gives the empty string, which the callers treat as no file.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    private static Set<String> entries(Context context) {
        // The stored set is copied because the set that SharedPreferences returns must not be
        // changed in place.
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_MAPS, new HashSet<>()));
    }

    private static void saveEntries(Context context, Set<String> entries) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putStringSet(KEY_MAPS, entries);
        editor.apply();
    }

    public static boolean hasCachedFile(Context context, String url) {
        String name = fileName(url);
        return name.length() > 0 && new File(context.getCacheDir(), name).exists();
    }

    /**
     * True when the map is recorded and its file is still there.
     */
    public static boolean isDownloaded(Context context, String url) {
        // A record whose file has gone, for instance after the cache directory was cleared, counts
        // as not downloaded.
        return context != null && url != null && entries(context).contains(url) && hasCachedFile(context, url);
    }

    public static boolean hasMap(Context context, String url) {
        return isDownloaded(context, url);
    }

    public static void removeEntry(Context context, String url) {
        Set<String> entries = entries(context);
        // Writes back only when the url was there to remove.
        if (entries.remove(url)) {
            saveEntries(context, entries);
        }
    }

    public static void deleteCachedFile(Context context, String url) {
        String name = fileName(url);
        // Logs when nothing was deleted, whether the file was absent or could not be removed.
        if (name.length() > 0 && !new File(context.getCacheDir(), name).delete()) {
            Logger2.debug("h", "no cached file for [" + url + "]");
        }
    }

    /**
     * Downloads the map in the background; the listeners are told on the main thread.
     */
    public final void download(Context context, String url) {
        // The application context is taken so that the queued task does not keep an activity
        // alive.
        Context appContext = context.getApplicationContext();
        Logger2.debug("h", "download [" + url + "]");
        executor.execute(() -> {
            boolean done = fetch(appContext, url);
            mainHandler.post(() -> notifyListeners(url, done));
        });
    }

    public final void downloadMap(Context context, String url) {
        download(context, url);
    }

    private static boolean fetch(Context context, String url) {
        String name = fileName(url);
        if (name.length() == 0) {
            return false;
        }
        File target = new File(context.getCacheDir(), name);
        File partial = new File(context.getCacheDir(), name + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Fifteen seconds to connect and thirty for each read; a timeout lands in the catch
            // below as a failed download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 fails before any file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.warn("h", "download failed with code " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Only a complete download reaches the final name, so hasCachedFile does not see a
            // half-written map.
            if (!partial.renameTo(target)) {
                return false;
            }
            Set<String> entries = entries(context);
            entries.add(url);
            saveEntries(context, entries);
            return true;
        } catch (Exception e) {
            Logger2.warn("h", "download failed: " + e);
            // Drops whatever part was written before the error.
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyListeners(String url, boolean done) {
        // Iterates over a copy so that a listener may add or remove listeners from inside its
        // callback.
        for (Object listener : new ArrayList<Object>(listeners)) {
            if (!(listener instanceof DrawerListener)) {
                continue;
            }
            if (done) {
                ((DrawerListener) listener).onMapDownloadSuccess(url, fileName(url));
            } else {
                ((DrawerListener) listener).onMapDownloadFailed(url);
            }
        }
    }
}
