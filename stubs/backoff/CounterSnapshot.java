/* Stand-in for gRPC's snapshot of a doubling counter (internal, made-up name). */
package backoff;

public class CounterSnapshot {
    public CounterHolder counter;
    public long value;
}
