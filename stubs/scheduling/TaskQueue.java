/* Stand-in for kotlinx-coroutines' LimitedDispatcher (made-up name): a queue of tasks run by one worker on the wrapped dispatcher (the worker loop is i_2's default kind). */
package scheduling;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class TaskQueue extends CoroutineDispatcher {
    public static final AtomicIntegerFieldUpdater<TaskQueue> STATE = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "running");

    public CoroutineDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public volatile int running;

    /** The worker's next task; with none left the worker stops (running goes back to 0) and null is returned. */
    public Runnable obtainTask() {
        while (true) {
            Runnable task = queue.poll();
            if (task != null) {
                return task;
            }
            STATE.set(this, 0);
            if (queue.isEmpty() || !STATE.compareAndSet(this, 0, 1)) {
                return null;
            }
        }
    }
}
