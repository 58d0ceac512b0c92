package app.map.bridge;

/**
 * A failed map bundle download, reported to the listener (DispatchTask 21).
 */
public final class MapDownloadTask {

    // Variables
    public final LoadCallback updateListener;

    public MapDownloadTask(LoadCallback updateListener) {
        this.updateListener = updateListener;
    }
}
