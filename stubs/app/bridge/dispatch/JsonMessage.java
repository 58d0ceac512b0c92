/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONObject;

/** A JSON object whose getters answer a default (0, "", false) for a missing key instead of throwing. */
public class JsonMessage extends JSONObject {
    public JsonMessage() {
        super();
    }

    @Override
    public int getInt(String name) {
        return optInt(name);
    }

    @Override
    public String getString(String name) {
        return optString(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return optBoolean(name);
    }
}
