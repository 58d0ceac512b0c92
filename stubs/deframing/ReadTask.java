/* Stand-in for gRPC's deframe-and-close task (made-up name): runs the read, then closes the buffer. */
package deframing;

import java.io.IOException;

public class ReadTask implements Runnable {
    private final Runnable action;
    private final ChunkCloser closer;

    public ReadTask(Object owner, Runnable action, ChunkCloser closer) {
        this.action = action;
        this.closer = closer;
    }

    @Override
    public void run() {
        try {
            action.run();
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                // the buffer is released either way
            }
        }
    }
}
