/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Handles file requests of the ad controller. */
public class FileRequestHandler {
    public Object store;
}
