/* Stand-in for the Play Core task's success listener (made-up name). */
package tasks;

public interface SuccessListener {
}
