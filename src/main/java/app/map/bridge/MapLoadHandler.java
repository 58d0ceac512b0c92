package app.map.bridge;

import com.melvovio.svg.library.MelvovioMapView;

/**
 * Payload of the map-load-complete task (app.bridge.dispatch.TaskRunnable 27): the map view whose
 * page has run Melvovio.Map.init.
 */
public final class MapLoadHandler {
    public final MelvovioMapView mapView;

    public MapLoadHandler(MelvovioMapView mapView) {
        this.mapView = mapView;
    }
}
