/*
 * Coroutine body that restyles one map marker from its JSON tag. A title marker whose
 * selectedstate is not 1 is hidden. A station marker gets its icon rebuilt through the fragment's
 * marker factory and is shown, and any other marker is simply shown. create copies the parent and
 * marker into a new instance for each continuation.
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

/** Hides unselected title markers and refreshes the icon of station markers. */
public final class MarkerStyleUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GeoMapFragment parent;
    public final Marker marker;

    public MarkerStyleUpdate(GeoMapFragment parent, Marker marker, Continuation completion) {
        super(2, completion);
        this.parent = parent;
        this.marker = marker;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MarkerStyleUpdate) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MarkerStyleUpdate(parent, marker, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        JSONObject markerJson = GeoMapFragment.getMarkerJson(marker);
        // A missing selectedstate reads as 0, so an untagged title state also hides the title.
        if (markerJson.optString("type").equals("TITLE") && markerJson.optInt("selectedstate") != 1) {
            marker.setVisible(false);
        } else {
            // The icon is rebuilt only while the fragment has a context; the marker is shown
            // either way.
            if (markerJson.optString("type").equals("STATION") && parent.getContext() != null) {
                // An empty highlight_colour default lets the factory return its cached, untinted
                // icon.
                BitmapDescriptor icon = parent.markerFactory.getStationIcon(parent.getContext(), markerJson.optBoolean("interchange", false), com.google.android.gms.internal.ads.a_2.a(markerJson.optInt("selectedstate")), markerJson.optString("highlight_colour", ""), this.parent);
                marker.setIcon(icon);
            }
            marker.setVisible(true);
        }
        return Unit.INSTANCE;
    }
}
