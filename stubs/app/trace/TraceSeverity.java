/* Stand-in for gRPC's channel-trace event severity (made-up name). */
package app.trace;

public enum TraceSeverity {
    CT_UNKNOWN,
    CT_INFO,
    CT_WARNING,
    CT_ERROR
}
