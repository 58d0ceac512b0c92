/*
 * Coroutine body that brings one map marker up to date from its JSON tag. A station marker gets
 * its icon rebuilt through the fragment's marker factory, and every marker is made visible. create
 * copies the parent and marker into a new instance for each continuation, and invoke runs that
 * copy straight away.
 */
package app.map2;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Refreshes the icon of a station marker and shows the marker. */
public final class MarkerIconUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GeoMapFragment parent;
    public final Marker marker;

    public MarkerIconUpdate(GeoMapFragment parent, Marker marker, Continuation completion) {
        super(2, completion);
        this.parent = parent;
        this.marker = marker;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MarkerIconUpdate) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MarkerIconUpdate(parent, marker, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine resumed with a failure.
        ResultKt.throwOnFailure(obj);
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        // Markers of other types, and any marker while the fragment has no context, keep their
        // icon but are still shown.
        if (markerJson.optString("type").equals("STATION") && parent.getContext() != null) {
            boolean isInterchange = markerJson.optBoolean("interchange", false);
            // highlight_colour defaults to an empty string, so an untinted icon can come from the
            // factory's cache.
            BitmapDescriptor icon = parent.markerFactory.getStationIcon(parent.getContext(), isInterchange, com.google.android.gms.internal.ads.a_2.a(markerJson.optInt("selectedstate")), markerJson.optString("highlight_colour", ""), this.parent);
            marker.setIcon(icon);
        }
        marker.setVisible(true);
        return Unit.INSTANCE;
    }
}
