/* Stand-in for an in-process event hub: subscribers get each published event (made-up name). */
package bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import subscribers.EventSubscriber;

public class EventHub {
    private final List<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(EventSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void publish(EventData event) {
        for (EventSubscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
