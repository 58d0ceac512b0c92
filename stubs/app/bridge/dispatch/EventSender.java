/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.io.IOException;

/** Sends an event batch. */
public interface EventSender {
    void send(String body) throws IOException;
}
