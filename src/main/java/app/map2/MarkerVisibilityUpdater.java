package app.map2;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

/**
 * Hides every marker that is not of type ROUTE, including markers with no type. ROUTE markers keep
 * their current visibility and are not made visible.
 */
public final class MarkerVisibilityUpdater extends ka.SuspendLambda implements oa.Function2 {

    public final GeoMapFragment fragment;

    public final Marker marker;

    public MarkerVisibilityUpdater(GeoMapFragment geoMapFragment, Marker marker, ia.Continuation continuation) {
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.marker = marker;
    }

    @Override
    public final ia.Continuation create(Object obj, ia.Continuation continuation) {
        return new MarkerVisibilityUpdater(this.fragment, this.marker, continuation);
    }

    @Override // oa.Function2
    public final Object invoke(Object obj, Object obj2) {
        MarkerVisibilityUpdater markerVisibilityUpdater = (MarkerVisibilityUpdater) create((dd.CoroutineScope) obj, (ia.Continuation) obj2);
        ea.Unit unit = ea.Unit.INSTANCE;
        markerVisibilityUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Marker marker = this.marker;
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        if (!"ROUTE".equals(markerJson.optString("type"))) {
            marker.setVisible(false);
        }
        return ea.Unit.INSTANCE;
    }
}
