package worker;

/**
 * Runs a map-update step on its own background thread.
 */
public final class UpdateRunnable extends Thread {

    public UpdateRunnable(Runnable task) {
        super(task, "map-update");
    }
}
