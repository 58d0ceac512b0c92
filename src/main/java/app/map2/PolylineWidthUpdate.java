/*
 * Coroutine body that sets one polyline's width from its JSON tag. create copies the parent and
 * polyline into a new instance for each continuation, and invoke runs that copy straight away.
 */
package app.map2;

import com.google.android.gms.maps.model.Polyline;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Widens route polylines and resets the others to the default width. */
public final class PolylineWidthUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GeoMapFragment parent;
    public final Polyline polyline;

    public PolylineWidthUpdate(GeoMapFragment parent, Polyline polyline, Continuation completion) {
        super(2, completion);
        this.parent = parent;
        this.polyline = polyline;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PolylineWidthUpdate) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PolylineWidthUpdate(parent, polyline, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine resumed with a failure.
        ResultKt.throwOnFailure(obj);
        JSONObject polylineJson = GeoMapFragment.getPolylineJson(polyline);
        // A missing "route" flag counts as false, giving the default width of 20. Route lines get
        // 26. Polyline widths are in screen pixels.
        if (!polylineJson.optBoolean("route", false)) {
            polyline.setWidth(20.0f);
        } else {
            polyline.setWidth(26.0f);
        }
        return Unit.INSTANCE;
    }
}
