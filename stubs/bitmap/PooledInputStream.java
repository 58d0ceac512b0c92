/* Stand-in for Glide's RecyclableBufferedInputStream (made-up name): a buffered stream marked at its start, so reset() goes back to the first byte; this stand-in takes no buffers from the pool. */
package bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;

import common.BytePool;

public class PooledInputStream extends BufferedInputStream {
    public PooledInputStream(InputStream in, BytePool pool) {
        super(in, 64 * 1024);
        mark(5 * 1024 * 1024);
    }

    /** Gives the buffer back; this stand-in keeps no pool. */
    public void release() {
    }
}
