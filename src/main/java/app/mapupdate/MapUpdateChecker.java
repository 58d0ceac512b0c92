/*
 * Decides whether fresh city data should be fetched and, if so, sends the request in the
 * background. checkForUpdate compares the time stored under UPDATE_TIME in the UPDATE_PREFS
 * preferences with a backoff from remote config, and calls requestUpdate only once that backoff
 * has passed. requestUpdate keeps the view model on the instance, builds the city data URL, starts
 * an UpdateRunnable and reads the MapManager singleton. It then enqueues an OkHttp GET whose
 * result goes to a MapUpdateCallback built with this checker.
 */
package app.mapupdate;

import format.LogHelper;

import app.map.MapManager;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.navigation.MainViewModel;

import com.melvovio.isubway.app.HomeActivity;

import config.RemoteConfig;

import app.map.bridge.LogBuffer;
import app.map.bridge.MapUpdateCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import uk.co.mxdata.madridmetro.R;

import app.comms.CommsHelper;

import log.Logger2;

import worker.UpdateRunnable;

/**
 * Checks whether an update of the city data is required, and if so
 * requests it.
 */

public final class MapUpdateChecker {
    public final Context context;
    public final String tag;
    /**
     * Overwritten by each requestUpdate call before its request is enqueued, so it holds the model
     * from the latest call.
     */
    public MainViewModel sharedViewModel;

    public MapUpdateChecker(final Context context) {
        this.context = context;
        this.tag = MapUpdateChecker.class.getName();
    }

    public final void checkForUpdate(final HomeActivity context, final MainViewModel sharedViewModel) {
        // Request an update unless one was made within the configured backoff
        final var preferences = context.getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE);

        // A missing key reads as 0, so on first run delta is the whole current epoch time in
        // millis and the update is requested.
        final var time = preferences.getLong("UPDATE_TIME", 0L);
        final var delta = System.currentTimeMillis() - time;

        // The remote value is in seconds, so 3600 becomes 3,600,000 ms; a value of 0 lets any
        // positive delta through.
        final var interval = RemoteConfig.getInstance().getLong("ota_update_backoff_seconds") * 1000;

        // The comparison is strict, so a delta exactly equal to the backoff still skips.
        if(delta > interval) {
            Logger2.debug(tag, "map update not done recently, requesting");
            requestUpdate(context, sharedViewModel);
        } else {
            Logger2.debug(tag, "map update requested recently, skipping");
        }
    }

    public final void requestUpdate(final FragmentActivity context, final MainViewModel sharedViewModel) {
        this.sharedViewModel = sharedViewModel;
        final String url = CommsHelper.buildUrl(context, context.getString(R.string.rid_citydata));
        Logger2.debug(tag, LogHelper.concat("Checking for map update at ", url));

        final var runnable = new DepartureGroupItem(context, 0);
        new UpdateRunnable(runnable).start();

        // get the map manager instance before the update request
        MapManager.getInstance();
        LogBuffer.log("a7.c", "checkForUpdate");

        // The request below takes its URL and tag from this callback, not from the local url.
        final var callback = new MapUpdateCallback(context, url, this);

        final var builder = new Request.Builder();
        builder.url(callback.url);
        builder.header("User-Agent", MapManager.userAgent);
        builder.tag(callback.tag);
        final Request request = builder.build();

        // Enqueue returns at once, and the callback is invoked later on an OkHttp thread.
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
