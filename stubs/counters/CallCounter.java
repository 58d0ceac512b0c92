/* Stand-in for gRPC outlier detection's per-interval call counter (made-up name). */
package counters;

import java.util.concurrent.atomic.AtomicLong;

public class CallCounter {
    public final AtomicLong successCount = new AtomicLong();
    public final AtomicLong failureCount = new AtomicLong();

    public void reset() {
        successCount.set(0);
        failureCount.set(0);
    }
}
