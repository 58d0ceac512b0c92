/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.util.ArrayList;
import java.util.HashMap;

/** Message listeners by message type. */
public class MessageDispatcher {
    public final HashMap<String, ArrayList<MessageListener>> listeners = new HashMap<>();

    public void unregisterModule(int moduleId) {
    }
}
