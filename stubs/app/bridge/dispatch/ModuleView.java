/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** A native view of an ad module. */
public class ModuleView {
    public boolean released;

    public void destroy() {
    }
}
