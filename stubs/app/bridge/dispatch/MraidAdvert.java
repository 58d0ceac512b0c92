/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;

/** An MRAID ad web view. */
public class MraidAdvert extends InteractiveAdvert {
    public MraidAdvert(Context context) {
        super(context);
    }
}
