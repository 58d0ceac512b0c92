package app.map.bridge;

/**
 * Marks a host of the network map (MapFragment): the bridge tasks and observers address the map's
 * host through MelvovioMapView's action listener and cast it to the fragment.
 */
public interface MapStatusListener {
}
