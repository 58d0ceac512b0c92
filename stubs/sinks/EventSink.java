/* Stand-in for a consumer of Firebase event-bus events (made-up name). */
package sinks;

public interface EventSink {
}
