/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.webkit.WebViewClient;

/** The web client of an ad web view. */
public class MapClickListener extends WebViewClient {
    public final Object owner;
    public final int kind;

    public MapClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
