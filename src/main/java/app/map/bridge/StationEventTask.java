package app.map.bridge;

import app.map2.MapFragment;
import log.Logger2;

/**
 * Runs on the main looper for a station event of the map page. Mode 0: the page cleared a chosen
 * end ("station:cleared", value is its type, "to" for the destination). Mode 1: the page answered
 * getNearestStation ("station:nearest", value is the station code), which becomes the selected
 * station.
 */
public final class StationEventTask implements Runnable {
    public final MapJsBridge bridge;
    public final String value;
    public final int mode;

    public StationEventTask(MapJsBridge bridge, String value, int mode) {
        this.bridge = bridge;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MapActionListener listener = bridge.mapView.getActionListener();
        if (listener == null) {
            return;
        }
        switch (mode) {
            case 0:
                listener.onStationCleared("to".equals(value));
                return;
            default:
                Logger2.debug("i0", "nearest station [" + value + "]");
                if (value != null && value.length() > 0) {
                    ((MapFragment) listener).routeViewModel.getSelectedStation().setValue(value);
                }
                return;
        }
    }
}
