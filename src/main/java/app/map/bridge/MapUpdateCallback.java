/*
 * Checks whether a newer map bundle exists for the active city and hands the outcome to the update
 * checker. onResponse parses the city list, gives the whole list to the checker, then looks for a
 * usable newer bundle: a match posts a download of its url (MapBundleTask kind 0), and no match
 * posts the skipped result. A failed request, an unsuccessful reply or an unreadable body each
 * post MapBundleTask kind 1 with a message. Every result is posted to the main looper rather than
 * run on the thread that calls back.
 */
package app.map.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import ads.interstitial.DispatchTask;
import app.mapupdate.MapUpdateChecker;
import app.shortcuts.SwitchTaskRunnable;
import bundle.VersionComparator;
import log.Logger2;

/**
 * HTTP callback of the city-data check. The reply lists the downloadable bundles:
 * {"msptl_response":{"server_response":{"cities":[{"name":"metro","version":"1.1","url":"..."}]}}}.
 * A bundle of the active city newer than the active map, and not blacklisted, is downloaded;
 * otherwise the check ends as skipped. A failed request is reported as a failed update.
 */
public final class MapUpdateCallback implements Callback {

    // Variables
    public final FragmentActivity context;
    public final String url;
    public final String tag;
    public final MapUpdateChecker updateChecker;

    public MapUpdateCallback(FragmentActivity context, String url, MapUpdateChecker updateChecker) {
        this.context = context;
        this.url = url;
        this.tag = "MapUpdateCallback";
        this.updateChecker = updateChecker;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger2.error(tag, "city data request failed [" + e.getMessage() + "]");
        // String.valueOf keeps a null exception message from reaching the task as null; it becomes
        // the text "null".
        post(new MapBundleTask(new RecyclerItemAnimator(updateChecker, null), String.valueOf(e.getMessage()), 1));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful() || response.body() == null) {
                post(new MapBundleTask(new RecyclerItemAnimator(updateChecker, null), "response " + response.code(), 1));
                return;
            }
            JSONObject reply = new JSONObject(response.body().string());
            JSONArray cities = reply.getJSONObject("msptl_response").getJSONObject("server_response").getJSONArray("cities");
            ArrayList<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < cities.length(); i++) {
                list.add(cities.getJSONObject(i));
            }
            // The city list reaches the checker before the version test, so it arrives whether or
            // not an update is found.
            post(new DispatchTask(25, new MapInfoTask(updateChecker), list));

            Context appContext = context.getApplicationContext();
            String city = appContext.getSharedPreferences(RowItem.PREFS, Context.MODE_PRIVATE).getString("active_city", null);
            // With no selected city yet, the bundled city is the one checked.
            if (city == null) {
                city = BundleManager.getBundledCity(appContext);
            }
            String active = BundleManager.getActiveVersion(appContext);
            // Before any bundle is installed there is no active version, so the bundled version is
            // the baseline.
            if (active == null) {
                active = BundleManager.getBundledVersion(appContext);
            }
            for (JSONObject entry : list) {
                String version = entry.optString("version", null);
                String bundleUrl = entry.optString("url", null);
                String fileName = bundleUrl == null ? null : MapFileNames.fileNameFromUrl(bundleUrl);
                // optString("name") gives "" for a missing name, so equals cannot throw. For
                // example, active "1.0" and an entry metro 1.1 with url ".../metro-v1.1.zip?x=1"
                // give file "metro-v1.1.zip"; unless that file is metro's blacklisted one, it is
                // downloaded.
                if (entry.optString("name").equals(city) && VersionComparator.isNewer(version, active)
                        && fileName != null && !fileName.equals(RowItem.getBlacklistedFile(appContext, city))) {
                    Logger2.debug(tag, "newer map [" + version + "] than [" + active + "]");
                    post(new MapBundleTask(new RecyclerItemAnimator(updateChecker, version), bundleUrl, 0));
                    // Only the first matching entry in reply order is downloaded.
                    return;
                }
            }
            post(new SwitchTaskRunnable(new UpdateSkipHandler(updateChecker), 8));
        } catch (Exception e) {
            Logger2.error(tag, "city data unreadable [" + e.getMessage() + "]");
            post(new MapBundleTask(new RecyclerItemAnimator(updateChecker, null), String.valueOf(e.getMessage()), 1));
        } finally {
            // Closing in finally releases the response on every path, including the early return.
            response.close();
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
