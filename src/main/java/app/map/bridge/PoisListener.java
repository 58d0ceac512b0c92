package app.map.bridge;

/**
 * Receives the map bundle's pois.json once it has been read from the map folder.
 */
public interface PoisListener {
}
