package app.map;

import android.os.Build;

/**
 * The map manager used for screen sizes: on API 30 and later it measures the current window
 * (WindowMetricsMapManager), before that the whole display.
 */
public final class MapManagerDefaults {
    public static final MapManager manager = Build.VERSION.SDK_INT >= 30 ? new WindowMetricsMapManager() : new MapManager();

    private MapManagerDefaults() {
    }
}
