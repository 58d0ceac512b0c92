/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Sends custom messages through its dispatcher. */
public class TimeChoiceDialog {
    public Dispatcher dispatcher = new Dispatcher();

    public static class Dispatcher {
        public ControllerMessage dispatch(JsonMessage payload) {
            return new ControllerMessage(0, payload, "CustomMessage.controller_send");
        }
    }
}
