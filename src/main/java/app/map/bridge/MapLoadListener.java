package app.map.bridge;

/**
 * Receives the map page script (common.js, with the map drawing) of the active bundle once read.
 */
public interface MapLoadListener {

    void onMapLoadedFromFile(String mapData);
}
