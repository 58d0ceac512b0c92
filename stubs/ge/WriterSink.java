/* Stand-in for okio's output-stream sink (made-up name), or a sink watched by a socket timeout; hands on to okio. */
package ge;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Okio;

import xd.SocketTimeout;

public class WriterSink implements Sink {
    private final okio.Sink delegate;
    private final okio.Timeout timeout;

    public WriterSink(OutputStream out, okio.Timeout timeout) {
        this.delegate = Okio.sink(out);
        this.timeout = timeout;
    }

    public WriterSink(SocketTimeout timeout, WriterSink sink) {
        this.delegate = timeout.sink(sink);
        this.timeout = timeout;
    }

    /**
     * Checks the timeout once per write; okio's stream sink checks it before each segment it
     * copies.
     */
    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        timeout.throwIfReached();
        delegate.write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public okio.Timeout timeout() {
        return timeout;
    }
}
