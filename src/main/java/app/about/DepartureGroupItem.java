package app.about;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Makes the main-thread handler that the campaign lock posts to, on first use.
 */
public final class DepartureGroupItem implements Function0<Handler> {
    public static final DepartureGroupItem HANDLER_INITIALIZER = new DepartureGroupItem();

    @Override
    public Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
