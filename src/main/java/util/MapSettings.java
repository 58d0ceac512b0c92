package util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Map-screen switches: enabled while the shortcuts shown with the map are kept in step with the
 * stored ones.
 */
public final class MapSettings {
    public static final AtomicBoolean enabled = new AtomicBoolean(true);

    private MapSettings() {
    }
}
