/*
 * Coroutine body that makes one map marker visible unless its JSON tag has type TITLE. TITLE
 * markers keep whatever visibility they already had. create rebuilds it for a new continuation,
 * and invoke runs the body at once because it never suspends.
 */
package app.map2;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public final class TitleMarkerVisibilityUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final GeoMapFragment fragment;

    public final Marker marker;

    public TitleMarkerVisibilityUpdater(GeoMapFragment geoMapFragment, Marker marker, kotlin.coroutines.Continuation continuation) {
        // Arity 2 is Function2's scope and continuation pair.
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.marker = marker;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new TitleMarkerVisibilityUpdater(this.fragment, this.marker, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        TitleMarkerVisibilityUpdater titleMarkerVisibilityUpdater = (TitleMarkerVisibilityUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        titleMarkerVisibilityUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Marker marker = this.marker;
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        // Station, route and untyped markers are all shown, and only TITLE markers are skipped.
        if (!"TITLE".equals(markerJson.optString("type"))) {
            marker.setVisible(true);
        }
        return kotlin.Unit.INSTANCE;
    }
}
