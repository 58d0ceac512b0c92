/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;

/** A module web view that takes input. */
public class InteractiveAdvert extends LiveDataObserver {
    public InteractiveAdvert(Context context) {
        super(context);
    }
}
