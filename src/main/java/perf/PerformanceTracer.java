package perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Starts Firebase performance traces. {@link #enabledFlag} switches custom traces from the map
 * page on or off; while it is null the Firebase data-collection switch decides.
 */
public final class PerformanceTracer {
    private static final PerformanceTracer instance = new PerformanceTracer();

    // Variables
    public Boolean enabledFlag;

    private PerformanceTracer() {
    }

    public static PerformanceTracer getInstance() {
        return instance;
    }

    /** A trace with the given name, already started; the caller stops it. */
    public static Trace startTrace(String name) {
        Trace trace = Trace.create(name);
        trace.start();
        return trace;
    }
}
