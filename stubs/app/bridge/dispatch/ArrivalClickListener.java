/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** The zone a request was made for. */
public class ArrivalClickListener {
    public final String zoneId;

    private ArrivalClickListener(String zoneId) {
        this.zoneId = zoneId;
    }

    public static ArrivalClickListener forZone(String zoneId) {
        return new ArrivalClickListener(zoneId);
    }
}
