/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.util.HashMap;
import java.util.Map;

/** The ad views shown, by ad id. */
public class AdSessionRegistry {
    public final Object lock = new Object();
    public final Map<String, Object> adViews = new HashMap<>();
    public final Map<String, Object> registrations = new HashMap<>();

    public void unregister(String key) {
        synchronized (lock) {
            registrations.remove(key);
        }
    }
}
