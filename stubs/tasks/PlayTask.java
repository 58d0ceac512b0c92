/* Stand-in for a Play Core task (made-up name): its listener queue and the call that runs what is queued. */
package tasks;

public abstract class PlayTask {
    public Object listeners;

    public abstract void notifyListeners();
}
