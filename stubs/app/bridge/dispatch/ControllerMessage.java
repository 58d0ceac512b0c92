/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** A message of the ad controller: a type, a payload and the id of the module it answers. */
public class ControllerMessage {
    public JsonMessage payload;
    public String type;
    public int target;
    public String replyTo;

    public ControllerMessage(JsonMessage payload) {
        this.payload = payload;
        this.type = payload.getString("m_type");
        this.target = payload.getInt("m_target");
        this.replyTo = payload.optString("m_id");
    }

    public ControllerMessage(int target, JsonMessage payload, String type) {
        this.target = target;
        this.payload = payload;
        this.type = type;
    }

    /** The reply to this message, carrying the given payload. */
    public ControllerMessage reply(JsonMessage replyPayload) {
        ControllerMessage reply = new ControllerMessage(this.target, replyPayload, "reply");
        reply.replyTo = this.replyTo;
        return reply;
    }

    /** Hands the message to the controller, which has no ad server to send it to here. */
    public void send() {
        host.AppDialogs.controller().logger().write("send " + this.type, 0, 0, false);
    }
}
