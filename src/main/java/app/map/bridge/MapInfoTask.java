package app.map.bridge;

import app.mapupdate.MapUpdateChecker;

/**
 * The checker an update check reports its downloaded city list to (DispatchTask 25).
 */
public final class MapInfoTask {

    // Variables
    public final MapUpdateChecker updateChecker;

    public MapInfoTask(MapUpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }
}
