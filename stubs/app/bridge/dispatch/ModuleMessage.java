/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONObject;

/** A message to an ad module. */
public class ModuleMessage extends AdMessage {
    public ModuleMessage(int target, JSONObject payload, String type) {
        super(target, payload, type);
    }
}
