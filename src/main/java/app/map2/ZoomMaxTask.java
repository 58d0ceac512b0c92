package app.map2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine block launched when the Google map's camera enters the zoom band from zoom 14 (mode 4):
 * CameraUpdateHandler.updateZoomLevelFour restyles the shapes.
 */
public final class ZoomMaxTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CameraUpdateHandler handler;
    public final GeoMapFragment fragment;

    /** The continuation is the launcher's: none is given when the block is built. */
    public ZoomMaxTask(CameraUpdateHandler handler, GeoMapFragment fragment, Continuation<?> continuation) {
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return handler.updateZoomLevelFour(fragment, continuation);
    }
}
