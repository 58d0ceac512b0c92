/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/** The ad views and their containers, by ad session id. */
public class ViewController {
    public final HashMap<String, ToggleGroupListener> containers = new HashMap<>();
    public final ConcurrentHashMap<String, WalkEndViewHolder> walkEnds = new ConcurrentHashMap<>();

    public void sendError(String replyTo, String id) {
        host.AppDialogs.controller().logger().write("no ad session " + id + " for " + replyTo, 0, 0, false);
    }

    public void closeContainer(ToggleGroupListener container) {
        containers.remove(container.sessionId);
        container.removeAllViews();
    }
}
