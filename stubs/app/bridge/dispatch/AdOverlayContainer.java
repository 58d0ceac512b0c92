/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** An ad with its indicator. */
public class AdOverlayContainer {
    public OverlayIndicator indicator;
    public float density = 1f;
    public ToggleGroupListener container;
}
