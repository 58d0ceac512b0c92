package bridge;

import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

import app.bridge.dispatch.TaskRunnable;
import app.map.bridge.MapLoadHandler;
import log.Logger2;

/**
 * Receives the result of a script the map view ran. Kind 1 is Melvovio.Map.init: once it has run
 * the map load is complete (TaskRunnable 27). Other kinds only log the result.
 */
public final class JsResultCallback implements ValueCallback<String> {
    public final MelvovioMapView mapView;
    public final int kind;

    public JsResultCallback(MelvovioMapView mapView, int kind) {
        this.mapView = mapView;
        this.kind = kind;
    }

    @Override
    public final void onReceiveValue(String result) {
        switch (kind) {
            case 1:
                Logger2.debug("MelvovioMapView", "init result [" + result + "]");
                new TaskRunnable(new MapLoadHandler(mapView), 27).run();
                return;
            default:
                Logger2.debug("MelvovioMapView", "js result [" + result + "]");
                return;
        }
    }
}
