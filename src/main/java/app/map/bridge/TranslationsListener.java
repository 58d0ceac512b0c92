package app.map.bridge;

/**
 * Receives the map bundle's translations.json once it has been read from the map folder.
 */
public interface TranslationsListener {
}
