/* Stand-in for gRPC's deframer request task (made-up name); this stand-in has no deframer to drive. */
package deframing;

public class RequestTask implements Runnable {
    public final Object owner;
    public final int count;
    public final int kind;

    public RequestTask(Object owner, int count, int kind) {
        this.owner = owner;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
