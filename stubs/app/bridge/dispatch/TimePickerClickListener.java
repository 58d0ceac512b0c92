/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Handles the controller's view messages. */
public class TimePickerClickListener {
    public final ViewController viewController = host.AppDialogs.controller().viewController();
}
