/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import org.json.JSONObject;

/** SDK options. */
public class LineStartViewHolder {
    public JSONObject options = new JSONObject();
}
