package app.map.bridge;

/**
 * The shared access point to the map bundle state (the active city is kept in the "ota_prefs"
 * preferences). Created on first use.
 */
public final class MapBridge {
    private static MapBridge instance;

    public static synchronized MapBridge getInstance() {
        if (instance == null) {
            instance = new MapBridge();
        }
        return instance;
    }
}
