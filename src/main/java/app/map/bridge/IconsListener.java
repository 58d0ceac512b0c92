package app.map.bridge;

/**
 * Receives the map bundle's icons.json once it has been read from the map folder.
 */
public interface IconsListener {
}
