/* Stand-in for gRPC's deframe task (made-up name); this stand-in has no deframer to feed. */
package deframing;

public class ReadAction implements Runnable {
    public final int kind;
    public final Object owner;
    public final ReadableChunk chunk;

    public ReadAction(int kind, Object owner, ReadableChunk chunk) {
        this.kind = kind;
        this.owner = owner;
        this.chunk = chunk;
    }

    @Override
    public void run() {
    }
}
