/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package callbacks;

import app.bridge.dispatch.AviatorClickListener;
import app.bridge.dispatch.WalkEndViewHolder;

/** Listener of an ad request. */
public interface LocationRequester {
    void deliver(WalkEndViewHolder request);

    void deliverResult(AviatorClickListener result);
}
