/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONException;

/** Replies to file requests of the ad controller. */
public class ActionHandler {
    public static void replyResult(JsonMessage reply, String key, boolean value, ControllerMessage message, JsonMessage payload) {
        try {
            reply.put(key, value);
        } catch (JSONException e) {
            // the key is never null
        }
        message.reply(payload).send();
    }
}
