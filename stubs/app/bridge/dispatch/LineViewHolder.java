/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** A named ad event and its data. */
public class LineViewHolder {
    public final String name;
    public final String data;

    public LineViewHolder(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
