/* Stand-in for a thread factory that can forbid network use on its threads (made-up name). */
package threads;

public class TaskThreadFactory {
    public boolean preventNetwork;
    public FailureHandler failureHandler;

    /** Receives what a task on these threads throws. */
    public interface FailureHandler {
        void handle(Throwable error);
    }
}
