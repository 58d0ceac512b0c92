/* Stand-in for the Play Core task's listener registration: an executor and a listener, read under a lock (made-up name). */
package tasks;

import java.util.concurrent.Executor;

public class ListenerEntry {
    public final Object lock = new Object();
    public final Executor executor;
    public Object listener;

    public ListenerEntry(Executor executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
