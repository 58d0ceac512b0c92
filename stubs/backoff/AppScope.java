/* Stand-in for gRPC's nano-time ticker (internal, made-up name). */
package backoff;

public class AppScope {
    public long currentTimeNanos() {
        return System.nanoTime();
    }
}
