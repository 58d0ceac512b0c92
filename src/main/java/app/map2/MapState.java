package app.map2;

/**
 * Why the network map was asked to locate a station (MapFragment.stationActions), read back when
 * the page reports where the station is (StationTask).
 */
public enum MapState {
    /** The opening point of the map: zoom in on it. */
    MAP_OPEN,
    /** The route starts at another station than the chosen origin: only its marker is placed. */
    FROM_MARKER_ONLY,
    /** The route ends at another station than the chosen destination: only its marker is placed. */
    TO_MARKER_ONLY,
    /** The chosen origin, whose marker position is not known yet. */
    FROM,
    /** The chosen destination, whose marker position is not known yet. */
    TO,
    /** Only pan to the station. */
    PAN
}
