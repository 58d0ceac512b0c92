/* Stand-in for gRPC's channel reference in a trace event (made-up name). */
package app.trace;

public interface TraceChannelRef {
}
