package app.map.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ads.interstitial.DispatchTask;
import app.shortcuts.SwitchTaskRunnable;
import log.Logger2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The map code's log: every line also goes to {@link Logger2} and is kept in memory, so the debug
 * panel can show and mail the latest lines; errors are kept apart as the map errors.
 *
 * <p>An instance downloads a map bundle: as the callback of the download request it writes the
 * bundle into the map's "ota" folder, marks its version as available to install at the next start
 * and tells the callback on the main thread (SwitchTaskRunnable 7); a failure or an unsuccessful
 * answer is told as failed (DispatchTask 21).
 */
public final class LogBuffer implements Callback {
    private static final String TAG = "LogBuffer";
    /** Lines kept; older ones are dropped. */
    private static final int MAX_LINES = 500;

    private static final ArrayList<String> entries = new ArrayList<>();
    private static final ArrayList<String> mapErrors = new ArrayList<>();

    // Variables
    public final Context context;
    public final String mapName;
    public final LoadCallback callback;

    public LogBuffer(Context context, String mapName, LoadCallback callback) {
        this.context = context;
        this.mapName = mapName;
        this.callback = callback;
    }

    //region Log

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
        add("D", tag, message);
    }

    public static void log(String tag, String message) {
        Logger2.log(tag, message);
        add("I", tag, message);
    }

    public static void error(String tag, String message) {
        Logger2.error(tag, message);
        add("E", tag, message);
        synchronized (LogBuffer.class) {
            mapErrors.add(tag + ": " + message);
        }
    }

    /** The kept lines, oldest first (a copy). */
    public static synchronized ArrayList<String> getLogLines() {
        return new ArrayList<>(entries);
    }

    /** The map errors logged since the process started (a copy). */
    public static synchronized ArrayList<String> getMapErrors() {
        return new ArrayList<>(mapErrors);
    }

    private static synchronized void add(String level, String tag, String message) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        entries.add(time + " " + level + "/" + tag + ": " + message);
        if (entries.size() > MAX_LINES) {
            entries.remove(0);
        }
    }

    //endregion

    //region Download

    @Override
    public void onFailure(Call call, IOException e) {
        error(TAG, "download of " + mapName + " failed: " + e.getMessage());
        new Handler(Looper.getMainLooper()).post(new DispatchTask(21, new MapDownloadTask(callback), e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, new IOException("download of " + mapName + " answered " + response.code() + " " + response.message()));
            return;
        }
        String url = response.request().url().toString();
        String fileName = url;
        int query = fileName.indexOf('?');
        if (query >= 0) {
            fileName = fileName.substring(0, query);
        }
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        File file = new File(RowItem.getMapDir(context, mapName), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(response.body().bytes());
        } catch (IOException e) {
            file.delete();
            onFailure(call, e);
            return;
        }
        log(TAG, "downloaded " + url + " to " + file);
        context.getSharedPreferences(RowItem.PREFS, Context.MODE_PRIVATE).edit()
                .putString("available_version", BundleManager.versionOf(mapName, fileName)).commit();
        new Handler(Looper.getMainLooper()).post(new SwitchTaskRunnable(new MapCallbackHandler(callback), 7));
    }

    //endregion
}
