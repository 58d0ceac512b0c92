/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package device;

/** The advertising device id, null when not known. */
public class DeviceIdProvider {
    public static volatile String deviceId;

    public static String get() {
        return deviceId;
    }
}
