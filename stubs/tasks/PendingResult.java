/* Stand-in for the Play Core task result (made-up name). */
package tasks;

public interface PendingResult {
    Object getValue();

    Exception getError();
}
