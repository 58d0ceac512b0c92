/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Checks how much of a container is visible. */
public class ViewabilityTask implements Runnable {
    public final int kind;
    public final ToggleGroupListener container;
    public final boolean advanced;

    public ViewabilityTask(int kind, ToggleGroupListener container, boolean advanced) {
        this.kind = kind;
        this.container = container;
        this.advanced = advanced;
    }

    @Override
    public void run() {
    }
}
