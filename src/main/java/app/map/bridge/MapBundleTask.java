/*
 * Runs one of two actions on the host's map update checker, chosen by mode. Mode 0 starts a
 * download of the map bundle at the given URL for the host's current map version, and the result
 * goes to a callback built around the same checker. Any other mode treats the same string as a
 * failure reason: it logs a warning and sets the shared view model's loading flag to false. Both
 * actions do nothing when the host has no update checker.
 */
package app.map.bridge;

import android.content.Context;

import app.about.ResponseCallback;
import checks.Preconditions2;
import format.LogHelper;
import log.Logger2;
import app.mapupdate.MapUpdateChecker;
import app.map.MapManager;
import app.navigation.MainViewModel;

public final class MapBundleTask implements Runnable {
    /**
     * Mode 0 selects the download; every other value selects the failure report.
     */
    public final int mode;
    /**
     * Holds the bundle URL in mode 0, but in every other mode it is only logged as the failure
     * reason.
     */
    public final String bundleUrl;
    public final RecyclerItemAnimator host;

    public MapBundleTask(RecyclerItemAnimator host, String bundleUrl, int mode) {
        this.mode = mode;
        this.host = host;
        this.bundleUrl = bundleUrl;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String bundleUrl = this.bundleUrl;
        RecyclerItemAnimator host = this.host;
        // mode 0: download the map bundle, otherwise: report a failed map update
        switch (mode) {
            case 0:
                Preconditions2.checkNotNullParameter(host, "this$0");
                Preconditions2.checkNotNullParameter(bundleUrl, "$bundleUrl");
                MapUpdateChecker mapUpdateChecker = host.updateChecker;
                // With no update checker the task returns without downloading, logging or changing
                // any state.
                if (mapUpdateChecker != null) {
                    String mapVersion = host.mapVersion;
                    // The download result is delivered to this callback, which is built around the
                    // same checker.
                    ResponseCallback responseCallback = new ResponseCallback(mapUpdateChecker, 1);
                    MapManager mapManager = MapManager.getInstance();
                    Context context = mapUpdateChecker.context;
                    mapManager.getClass();
                    MapManager.downloadMapUpdate(context, mapVersion, bundleUrl, responseCallback);
                    return;
                }
                return;
            default:
                Preconditions2.checkNotNullParameter(host, "this$0");
                MapUpdateChecker mapUpdateChecker2 = host.updateChecker;
                // The failure branch needs the checker too, both for its log tag and for the
                // shared view model.
                if (mapUpdateChecker2 != null) {
                    String message = LogHelper.concat("map Update Failed reason ", bundleUrl);
                    Logger2.w(mapUpdateChecker2.tag, message);
                    MainViewModel mainViewModel = mapUpdateChecker2.sharedViewModel;
                    if (mainViewModel != null) {
                        // Setting loading to false is the only state change on failure; the reason
                        // itself is only logged.
                        mainViewModel.getLoading().setValue(Boolean.FALSE);
                        return;
                    } else {
                        Preconditions2.throwUninitializedPropertyAccessException("model");
                        throw null;
                    }
                }
                return;
        }
    }
}
