/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package ads;

import android.content.Context;
import app.bridge.dispatch.AdController;

/** Access to the ad controller and the current context (the same controller as host.AppDialogs). */
public class AppDialogs {
    public static Context context;

    public static AdController controller() {
        return host.AppDialogs.controller();
    }

    public static boolean hasContext() {
        return context != null;
    }

    public static boolean isConfigured() {
        return host.AppDialogs.isActive();
    }
}
