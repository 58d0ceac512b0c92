package app.map2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine block launched when the Google map's camera enters the zoom band from 12.5 to 14
 * (mode 3): CameraUpdateHandler.updateZoomLevelThree restyles the shapes, and shows the titles
 * again when the camera comes from mode 2.
 */
public final class ZoomHighTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CameraUpdateHandler handler;
    public final GeoMapFragment fragment;
    public final Ref.BooleanRef leftFarMed;

    /** The continuation is the launcher's: none is given when the block is built. */
    public ZoomHighTask(CameraUpdateHandler handler, GeoMapFragment fragment, Ref.BooleanRef leftFarMed, Continuation<?> continuation) {
        this.handler = handler;
        this.fragment = fragment;
        this.leftFarMed = leftFarMed;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return handler.updateZoomLevelThree(fragment, leftFarMed.element, continuation);
    }
}
