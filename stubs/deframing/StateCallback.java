/* Stand-in for gRPC's deframer state task (made-up name); this stand-in has no deframer to drive. */
package deframing;

public class StateCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public StateCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
