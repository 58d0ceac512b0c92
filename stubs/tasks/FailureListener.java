/* Stand-in for the Play Core task's failure listener (made-up name). */
package tasks;

public interface FailureListener {
    void onFailure(Exception error);
}
