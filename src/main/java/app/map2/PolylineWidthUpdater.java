package app.map2;

import com.google.android.gms.maps.model.Polyline;

import org.json.JSONObject;

/**
 * Sets a polyline's width from its JSON: 20 for route lines and 12 for all others, including
 * polylines with no route flag. The logic is the same as RouteWidthUpdater.
 */
public final class PolylineWidthUpdater extends ka.SuspendLambda implements oa.Function2 {

    public final GeoMapFragment fragment;

    public final Polyline polyline;

    public PolylineWidthUpdater(GeoMapFragment geoMapFragment, Polyline polyline, ia.Continuation continuation) {
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.polyline = polyline;
    }

    @Override
    public final ia.Continuation create(Object obj, ia.Continuation continuation) {
        return new PolylineWidthUpdater(this.fragment, this.polyline, continuation);
    }

    @Override // oa.Function2
    public final Object invoke(Object obj, Object obj2) {
        PolylineWidthUpdater polylineWidthUpdater = (PolylineWidthUpdater) create((dd.CoroutineScope) obj, (ia.Continuation) obj2);
        ea.Unit unit = ea.Unit.INSTANCE;
        polylineWidthUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Polyline polyline = this.polyline;
        JSONObject polylineJson = GeoMapFragment.getPolylineJson(polyline);
        if (!polylineJson.optBoolean("route", false)) {
            polyline.setWidth(12.0f);
        } else {
            polyline.setWidth(20.0f);
        }
        return ea.Unit.INSTANCE;
    }
}
