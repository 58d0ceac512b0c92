/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONObject;

/** A JSON message body. */
public class JsonPayload extends JSONObject {
    public JsonPayload() {
        super();
    }
}
