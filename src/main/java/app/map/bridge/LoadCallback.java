package app.map.bridge;

/**
 * Result callback of a map data request (update check, bundle download); ResponseCallback plays
 * it, choosing the receiver by its kind.
 */
public interface LoadCallback {
}
