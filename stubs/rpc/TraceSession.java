/* Stand-in for gRPC's empty call tracing (made-up name). */
package rpc;

public final class TraceSession {
    public static final TraceSession EMPTY = new TraceSession();
}
