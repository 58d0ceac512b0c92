package app.map2;

import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws one leg of a journey on the Google map from its stations. Kind 1 also draws the leg's
 * polyline; kind 0 only widens the bounds, for a leg whose own polyline PolylineTask draws.
 */
public final class DrawRouteLegTask implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject leg;
    public final int legIndex;
    public final LatLngBounds.Builder bounds;
    public final int kind;

    public DrawRouteLegTask(GeoMapFragment fragment, JSONObject leg, int legIndex, LatLngBounds.Builder bounds, int kind) {
        this.fragment = fragment;
        this.leg = leg;
        this.legIndex = legIndex;
        this.bounds = bounds;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.googleMap == null) {
            return;
        }
        try {
            fragment.drawRouteLeg(leg, legIndex, bounds, kind == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
