/* Stand-in for a subscriber of an in-process event hub (made-up name). */
package subscribers;

public interface EventSubscriber {
    void onEvent(bus.EventData event);
}
