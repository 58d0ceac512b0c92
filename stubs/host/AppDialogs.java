/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package host;

import android.content.Context;
import app.bridge.dispatch.AdController;

/** Access to the ad controller and the current context. */
public class AppDialogs {
    public static Context context;
    private static AdController controller;

    public static synchronized AdController controller() {
        if (controller == null) {
            controller = new AdController();
        }
        return controller;
    }

    public static boolean isActive() {
        return controller != null && !controller.disabled;
    }

    /** Registers the handler of a message type with the controller. */
    public static void postTask(String messageType, Object handler) {
        controller().listeners.put(messageType, handler);
    }
}
