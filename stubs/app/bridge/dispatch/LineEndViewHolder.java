/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** An ad view request of a zone. */
public class LineEndViewHolder {
    public String zoneId;
    public AviatorClickListener arrival;
    public ArrivalClickListener notFilled;

    public void setArrival(AviatorClickListener arrival) {
        this.arrival = arrival;
    }

    public void notifyNotFilled(ArrivalClickListener zone) {
        this.notFilled = zone;
    }
}
