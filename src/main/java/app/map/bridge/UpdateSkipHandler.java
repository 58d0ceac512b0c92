package app.map.bridge;

import app.mapupdate.MapUpdateChecker;

/**
 * The checker told that no newer map bundle is available (SwitchTaskRunnable 8).
 */
public final class UpdateSkipHandler {

    // Variables
    public final MapUpdateChecker updateChecker;

    public UpdateSkipHandler(MapUpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }
}
