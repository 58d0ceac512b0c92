package app.map.bridge;

/**
 * A marker on the network map, placed at a point of the map page (x, y in page pixels).
 * iconType 2 marks an interchange marker.
 */
public class MapMarker {
    // Variables
    public int iconType;
    public int x;
    public int y;
}
