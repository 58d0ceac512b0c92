/* Stand-in for the Play Core task's completion listener (made-up name). */
package tasks;

public interface CompleteListener {
    void onComplete(PendingResult result);
}
