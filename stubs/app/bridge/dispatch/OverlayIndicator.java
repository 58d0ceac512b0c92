/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;
import android.view.View;

/** The small indicator view laid over an ad. */
public class OverlayIndicator extends View {
    public final AdOverlayContainer owner;

    public OverlayIndicator(AdOverlayContainer owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
