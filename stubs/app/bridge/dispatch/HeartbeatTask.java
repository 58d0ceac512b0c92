/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** The pending heartbeat check. */
public class HeartbeatTask {
    public Object pending;
    public Object lastReply;
    public Object task;

    public void schedule() {
        if (task instanceof Runnable) {
            TaskScheduler.postDelayed((Runnable) task, host.AppDialogs.controller().heartbeatInterval);
        }
    }
}
