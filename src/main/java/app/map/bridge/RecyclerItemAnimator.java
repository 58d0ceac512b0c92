package app.map.bridge;

import app.mapupdate.MapUpdateChecker;

/**
 * A newer map bundle found by an update check: the version to download for the checker.
 */
public final class RecyclerItemAnimator {

    // Variables
    public final MapUpdateChecker updateChecker;
    public final String mapVersion;

    public RecyclerItemAnimator(MapUpdateChecker updateChecker, String mapVersion) {
        this.updateChecker = updateChecker;
        this.mapVersion = mapVersion;
    }
}
