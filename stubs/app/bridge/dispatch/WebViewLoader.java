/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;

/** Loads the controller web view. */
public class WebViewLoader {
    public final Context context;
    public final int kind;
    public final ControllerMessage message;
    public boolean loaded;

    public WebViewLoader(Context context, int kind, ControllerMessage message) {
        this.context = context;
        this.kind = kind;
        this.message = message;
    }

    public void load() {
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }
}
