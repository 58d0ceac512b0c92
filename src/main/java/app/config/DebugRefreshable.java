package app.config;

/**
 * A debug screen that redraws when debug values change.
 */
public interface DebugRefreshable {
    void onDebugRefresh();
}
