/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Listener of a named ad event. */
public interface EventSink {
    void dispatch(LineViewHolder event);
}
