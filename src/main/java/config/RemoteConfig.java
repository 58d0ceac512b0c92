package config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.comms.FirebaseInfoProvider;
import app.map.DisplayUtils;
import log.Logger2;

/**
 * The app's remote configuration. Values come from the defaults file ({@link #defaultsResId},
 * a {@code defaultsMap} of key/value entries) and are overridden by the last successful fetch.
 * A fetch reads a JSON object of keys and values (or one under "entries") from the url in the
 * string resource {@code remote_config_url}; with no such url or no server reachable the values
 * stay as they were. A fetch is skipped when the last one is less than twelve hours old, unless
 * {@link #debugEnabled} is set. The first fetch starts with the instance; listeners run on the
 * main thread whenever a fetch ends.
 */
public final class RemoteConfig {
    private static final String TAG = "RemoteConfig";
    private static final long MINIMUM_FETCH_INTERVAL_MILLIS = 12 * 60 * 60 * 1000L;
    private static final Pattern TRUE_VALUES = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    // Variables
    /** The xml resource holding the defaults; set before the first getInstance(). */
    public static int defaultsResId;
    /** Developer mode: every fetch goes to the server. */
    public static boolean debugEnabled;

    private static RemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
    private final Context context;
    private long lastFetchTime;
    private boolean fetchEnded;

    private RemoteConfig(Context context) {
        this.context = context;
        if (context != null && defaultsResId != 0) {
            readDefaults(context, defaultsResId);
        }
    }

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            FirebaseInfoProvider provider = FirebaseInfoProvider.getInstance();
            instance = new RemoteConfig(provider != null ? provider.context : null);
            instance.fetch();
        }
        return instance;
    }

    //region Values

    public synchronized String getString(String key) {
        String value = fetched.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.matcher(getString(key).trim()).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(getString(key).trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** When the last successful fetch ended, in epoch milliseconds; 0 before any. */
    public synchronized long getLastFetchTime() {
        return lastFetchTime;
    }

    //endregion

    //region Work and listeners

    /** Runs the task on the main thread once the values are in place (after this call returns). */
    public void execute(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Keeps the listener: it runs on the main thread after every fetch, whether or not the fetch
     * brought new values, and at once if a fetch has already ended.
     */
    public void addListener(Runnable listener) {
        boolean fetchedBefore;
        synchronized (this) {
            listeners.add(listener);
            fetchedBefore = fetchEnded;
        }
        if (fetchedBefore) {
            mainHandler.post(listener);
        }
    }

    public synchronized void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Fetches new values in the background; the listeners run when the fetch ends. */
    public void fetch() {
        fetchExecutor.execute(this::fetchNow);
    }

    //endregion

    private void fetchNow() {
        try {
            fetchValues();
        } finally {
            List<Runnable> toRun;
            synchronized (this) {
                fetchEnded = true;
                toRun = new ArrayList<>(listeners);
            }
            for (Runnable listener : toRun) {
                mainHandler.post(listener);
            }
        }
    }

    private void fetchValues() {
        synchronized (this) {
            if (!debugEnabled && lastFetchTime != 0
                    && System.currentTimeMillis() - lastFetchTime < MINIMUM_FETCH_INTERVAL_MILLIS) {
                Logger2.debug(TAG, "fetch skipped, last fetch is recent");
                return;
            }
        }
        String url = fetchUrl();
        if (url == null || url.isEmpty()) {
            Logger2.debug(TAG, "fetch skipped, no remote config url");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.warn(TAG, "fetch failed with code " + connection.getResponseCode());
                return;
            }
            JSONObject json = new JSONObject(DisplayUtils.readStream(connection.getInputStream()));
            JSONObject entries = json.optJSONObject("entries");
            if (entries == null) {
                entries = json;
            }
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = entries.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, entries.optString(key));
            }
            synchronized (this) {
                fetched.clear();
                fetched.putAll(values);
                lastFetchTime = System.currentTimeMillis();
            }
            Logger2.debug(TAG, "fetched " + values.size() + " values");
        } catch (Exception e) {
            Logger2.warn(TAG, "fetch failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String fetchUrl() {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("remote_config_url", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }

    /** Reads {@code <entry><key>..</key><value>..</value></entry>} pairs. */
    private void readDefaults(Context context, int resId) {
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            String key = null;
            String value = null;
            String element = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                    if ("entry".equals(element)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                    }
                    element = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "cannot read the remote config defaults", e);
        }
    }
}
