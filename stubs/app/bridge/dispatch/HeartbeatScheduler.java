/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Holds the next heartbeat posted. */
public class HeartbeatScheduler {
    public Runnable pendingTask;
}
