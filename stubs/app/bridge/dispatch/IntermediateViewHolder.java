/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** An ad view of a session. */
public class IntermediateViewHolder {
    public String adId;
    public String registrationKey;
    public ExpandViewHolder destroyListener;
}
