package app.listeners;

import com.google.android.gms.maps.model.LatLngBounds;
import com.melvovio.isubway.advertising.RouteLeg;

import org.json.JSONObject;

import app.map2.GeoMapFragment;
import model.Service;

/**
 * Draws a journey leg that comes with its own polyline ("geometry" with encoded "coords") on the
 * Google map, in the colour of its service, and widens the journey's bounds with it.
 */
public final class PolylineTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLngBounds.Builder bounds;
    public final int legIndex;
    public final Service service;
    public final RouteLeg routeLeg;

    public PolylineTask(GeoMapFragment fragment, LatLngBounds.Builder bounds, int legIndex, Service service, RouteLeg routeLeg) {
        this.fragment = fragment;
        this.bounds = bounds;
        this.legIndex = legIndex;
        this.service = service;
        this.routeLeg = routeLeg;
    }

    @Override
    public final void run() {
        JSONObject geometry = routeLeg.json.optJSONObject("geometry");
        if (fragment.googleMap == null || service == null || geometry == null) {
            return;
        }
        fragment.drawEncodedPolyline(bounds, legIndex, service, geometry.optString("coords"));
    }
}
