/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** An IAB measurement session. */
public class IabSession {
    public int sessionType;
    public String sessionId;
}
