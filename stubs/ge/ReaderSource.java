/* Stand-in for okio's input-stream source (made-up name), or a source watched by a socket timeout; hands on to okio. */
package ge;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.Okio;

import xd.SocketTimeout;

public class ReaderSource implements Source {
    private final okio.Source delegate;
    private final okio.Timeout timeout;

    public ReaderSource(InputStream in, okio.Timeout timeout) {
        this.delegate = Okio.source(in);
        this.timeout = timeout;
    }

    public ReaderSource(SocketTimeout timeout, ReaderSource source) {
        this.delegate = timeout.source(source);
        this.timeout = timeout;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        timeout.throwIfReached();
        return delegate.read(sink, byteCount);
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
