/*
 * Coroutine body that hides one map marker unless its JSON tag, read through
 * GeoMapFragment.getMarkerJson, has type ROUTE. ROUTE markers keep whatever visibility they
 * already had.
 */
package app.map2;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public final class MarkerVisibilityUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final GeoMapFragment fragment;

    public final Marker marker;

    public MarkerVisibilityUpdater(GeoMapFragment geoMapFragment, Marker marker, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches Function2's scope and continuation. create passes the same fragment and
        // marker with a fresh continuation, and invoke runs invokeSuspend at once and returns
        // Unit.
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.marker = marker;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new MarkerVisibilityUpdater(this.fragment, this.marker, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        MarkerVisibilityUpdater markerVisibilityUpdater = (MarkerVisibilityUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        markerVisibilityUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Marker marker = this.marker;
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        // A tag without a type counts as not ROUTE, so the marker is hidden as well.
        if (!"ROUTE".equals(markerJson.optString("type"))) {
            marker.setVisible(false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
