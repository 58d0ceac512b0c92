/* Stand-in for gRPC outlier detection's per-address call tracker (made-up name). */
package outlier;

import counters.CallCounter;

public class Bucket {
    public OutlierConfig config;
    public CallCounter active = new CallCounter();
    public CallCounter inactive = new CallCounter();
    public Long ejectedAt;
    public int ejectionMultiplier;

    public long totalCalls() {
        return inactive.successCount.get() + inactive.failureCount.get();
    }

    public boolean isEjected() {
        return ejectedAt != null;
    }

    public void eject(long now) {
        ejectedAt = now;
        ejectionMultiplier++;
    }

    public void uneject() {
        ejectedAt = null;
    }
}
