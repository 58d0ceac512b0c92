/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** The controller heartbeat: its timeout and the time of the last reply. */
public class Heartbeat {
    public boolean enabled;
    public int timeoutMs = 30000;
    public long lastReply = System.currentTimeMillis();

    /** Milliseconds left before the timeout, 0 once it has passed. */
    public long elapsed() {
        return Math.max(0L, lastReply + timeoutMs - System.currentTimeMillis());
    }
}
