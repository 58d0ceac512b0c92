package app.map2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine block launched when the Google map's camera enters the zoom band below zoom 11.5 (mode 1):
 * CameraUpdateHandler.updateZoomLevelOne restyles the shapes.
 */
public final class ZoomLowTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CameraUpdateHandler handler;
    public final GeoMapFragment fragment;

    /** The continuation is the launcher's: none is given when the block is built. */
    public ZoomLowTask(CameraUpdateHandler handler, GeoMapFragment fragment, Continuation<?> continuation) {
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return handler.updateZoomLevelOne(fragment, continuation);
    }
}
