package tracking;

/**
 * Guard run before the analytics ad-config is set; the analytics front needs no setup of its own
 * here, so it does nothing.
 */
public final class TrackingState {
    private TrackingState() {
    }

    public static void prepare() {
    }
}
