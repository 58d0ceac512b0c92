package countdown;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.Job;

/**
 * The station-sheet countdown: the main-thread handler its result is posted to, and the job last
 * launched.
 */
public final class Countdown {
    public static final Lazy<Handler> handler = LazyKt.lazy(() -> new Handler(Looper.getMainLooper()));
    public static Job job;

    private Countdown() {
    }
}
