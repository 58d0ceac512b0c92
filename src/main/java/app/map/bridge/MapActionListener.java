package app.map.bridge;

/**
 * Receives what the network map reports about the route ends. MelvovioMapView keeps it as its
 * action listener; the bridge tasks reach the fragment through it.
 */
public interface MapActionListener {
    /**
     * The page cleared a chosen end: true for the destination, false for the origin.
     */
    void onStationCleared(boolean isdest);
}
