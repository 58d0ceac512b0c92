/* Stand-in for a Play Core success listener as the app's lambdas implement it (made-up name). */
package dispatch;

public interface WalkStep extends tasks.SuccessListener {
    void apply(Object result);
}
