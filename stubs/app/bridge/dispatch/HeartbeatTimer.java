/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** The delay before the next heartbeat. */
public class HeartbeatTimer {
    public final long period;

    public HeartbeatTimer(long period) {
        this.period = period;
    }

    public long delay() {
        return period;
    }
}
