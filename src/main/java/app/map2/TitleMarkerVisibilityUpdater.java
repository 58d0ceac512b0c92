package app.map2;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

/**
 * Makes every marker visible except those of type TITLE. Those keep whatever visibility they have,
 * so this never hides anything.
 */
public final class TitleMarkerVisibilityUpdater extends ka.SuspendLambda implements oa.Function2 {

    public final GeoMapFragment fragment;

    public final Marker marker;

    public TitleMarkerVisibilityUpdater(GeoMapFragment geoMapFragment, Marker marker, ia.Continuation continuation) {
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.marker = marker;
    }

    @Override
    public final ia.Continuation create(Object obj, ia.Continuation continuation) {
        return new TitleMarkerVisibilityUpdater(this.fragment, this.marker, continuation);
    }

    @Override // oa.Function2
    public final Object invoke(Object obj, Object obj2) {
        TitleMarkerVisibilityUpdater titleMarkerVisibilityUpdater = (TitleMarkerVisibilityUpdater) create((dd.CoroutineScope) obj, (ia.Continuation) obj2);
        ea.Unit unit = ea.Unit.INSTANCE;
        titleMarkerVisibilityUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Marker marker = this.marker;
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        if (!"TITLE".equals(markerJson.optString("type"))) {
            marker.setVisible(true);
        }
        return ea.Unit.INSTANCE;
    }
}
