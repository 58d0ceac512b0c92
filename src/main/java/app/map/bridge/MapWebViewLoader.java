package app.map.bridge;

import com.melvovio.svg.library.MelvovioMapView;

import java.lang.ref.WeakReference;

/**
 * What DispatchRunnable kind 10 needs to build the map page and DispatchTask 16 to load it: the
 * map view (held weakly, the page is built off the main thread), the value for the page's
 * MAX_SCALE token and a script that replaces the bundle's common script while debugging.
 */
public final class MapWebViewLoader {
    public final WeakReference<MelvovioMapView> webViewRef;
    public String maxScale = "1.0";
    public String debugJs;

    public MapWebViewLoader(MelvovioMapView mapView) {
        this.webViewRef = new WeakReference<>(mapView);
    }
}
