/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONObject;

/** A message to the ad controller. */
public class AdMessage {
    public final int target;
    public final JSONObject payload;
    public final String type;

    public AdMessage(int target, JSONObject payload, String type) {
        this.target = target;
        this.payload = payload;
        this.type = type;
    }

    public AdMessage(String type, int target) {
        this(target, new JsonPayload(), type);
    }

    /** Hands the message to the controller, which has no ad server to send it to here. */
    public void send() {
        host.AppDialogs.controller().logger().write("send " + this.type, 0, 0, false);
    }
}
