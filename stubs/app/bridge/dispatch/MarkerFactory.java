/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** The handler of one view message type (create or destroy of a video, web, text or image view) of a container. */
public class MarkerFactory implements Runnable {
    public final ToggleGroupListener container;
    public final int kind;

    public MarkerFactory(ToggleGroupListener container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
