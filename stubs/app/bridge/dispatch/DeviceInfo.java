/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** What the ad controller reports about the device. */
public class DeviceInfo {
    public final JsonMessage json = new JsonMessage();
}
