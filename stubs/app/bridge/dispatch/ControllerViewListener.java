/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Told when an ad view of the controller is destroyed. */
public class ControllerViewListener implements ExpandViewHolder {
    public AdController controller;
}
