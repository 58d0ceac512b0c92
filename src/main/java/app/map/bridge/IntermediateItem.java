package app.map.bridge;

/**
 * Told when a map bundle install (a revert or a migration to a new version) finishes.
 */
public interface IntermediateItem {

    void onMapRevertComplete();

    void onMapRevertFailed(String reason);
}
