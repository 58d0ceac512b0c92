/* Stand-in for a Firebase event-bus handler (made-up name). */
package sinks;

public interface EventHandler extends EventSink {
    void accept(EventRecord event);
}
