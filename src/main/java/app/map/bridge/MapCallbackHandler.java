package app.map.bridge;

/**
 * A downloaded map bundle ready to install, reported to the callback (SwitchTaskRunnable 7).
 */
public final class MapCallbackHandler {

    // Variables
    public final LoadCallback resultCallback;

    public MapCallbackHandler(LoadCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
