/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import callbacks.LocationRequester;

/** One ad request: its listener and the container its ad is shown in. */
public class WalkEndViewHolder {
    public LocationRequester listener;
    public ToggleGroupListener container;
}
