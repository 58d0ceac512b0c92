/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;

/** A web view showing plain ad content. */
public class ContentWebView extends AdvertPresenter {
    public ContentWebView(Context context) {
        super(context);
    }

    public static void cleanUp(ContentWebView view) {
        view.destroyed = true;
        view.destroy();
    }
}
