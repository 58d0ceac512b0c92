/*
 * Coroutine body that sets one polyline's width from its JSON tag, using the same rule as
 * PolylineWidthUpdater: 20 px for route lines and 12 px for all others.
 */
package app.map2;

import com.google.android.gms.maps.model.Polyline;

import org.json.JSONObject;

public final class RouteWidthUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final GeoMapFragment fragment;

    public final Polyline polyline;

    public RouteWidthUpdater(GeoMapFragment geoMapFragment, Polyline polyline, kotlin.coroutines.Continuation continuation) {
        // Arity 2 covers Function2's scope and continuation. create builds a copy with the same
        // fragment and polyline for a fresh continuation, and invoke runs the body straight away.
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.polyline = polyline;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new RouteWidthUpdater(this.fragment, this.polyline, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RouteWidthUpdater routeWidthUpdater = (RouteWidthUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        routeWidthUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Polyline polyline = this.polyline;
        JSONObject polylineJson = GeoMapFragment.getPolylineJson(polyline);
        // The route flag is read with a false default, so a polyline without it is treated as a
        // network line and gets 12 px.
        if (!polylineJson.optBoolean("route", false)) {
            polyline.setWidth(12.0f);
        } else {
            polyline.setWidth(20.0f);
        }
        return kotlin.Unit.INSTANCE;
    }
}
