/* Stand-in for gRPC's OkHttp client transport (made-up name). */
package transport;

import java.util.concurrent.Executor;

public abstract class StreamConnection {
    public final Object lock = new Object();
    public Executor executor;
    public Runnable writerTask;
    public int streamLimit;

    public abstract void fail(Exception error);

    public abstract void flushPending();
}
