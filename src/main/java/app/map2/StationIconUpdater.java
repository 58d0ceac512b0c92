/*
 * Coroutine body that restyles one map marker from its JSON tag. A station marker gets a fresh
 * icon built from its stored interchange flag, selected state and highlight colour. Then any
 * marker that is not ROUTE is shown only if it is a station, and route markers are left exactly as
 * they were.
 */
package app.map2;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public final class StationIconUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final GeoMapFragment fragment;

    public final Marker marker;

    public StationIconUpdater(GeoMapFragment geoMapFragment, Marker marker, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = geoMapFragment;
        this.marker = marker;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StationIconUpdater(this.fragment, this.marker, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        StationIconUpdater stationIconUpdater = (StationIconUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        stationIconUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        GeoMapFragment geoMapFragment = this.fragment;
        geoMapFragment.getClass();
        Marker marker = this.marker;
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        // The icon is rebuilt only while the fragment has a context, because the icon factory
        // takes that context. The visibility rule below still applies when the context is null.
        if ("STATION".equals(markerJson.optString("type")) && geoMapFragment.getContext() != null) {
            marker.setIcon(geoMapFragment.markerFactory.getStationIcon(geoMapFragment.getContext(), markerJson.optBoolean("interchange", false), com.google.android.gms.internal.ads.a_2.a(markerJson.optInt("selectedstate")), markerJson.optString("highlight_colour", ""), this.fragment));
        }
        if (!"ROUTE".equals(markerJson.optString("type"))) {
            // For a non-ROUTE marker, visibility equals being a STATION, so TITLE and untyped
            // markers are hidden.
            marker.setVisible("STATION".equals(markerJson.optString("type")));
        }
        return kotlin.Unit.INSTANCE;
    }
}
