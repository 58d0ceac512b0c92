/* Stand-in for Glide's ByteBufferUtil.ByteBufferStream (made-up name). */
package app.bridge.dispatch;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Unlike Glide's, available, mark, reset and skip stay InputStream defaults here.
 */
public class ByteBufferInputStream extends InputStream {
    private final ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        int count = Math.min(length, buffer.remaining());
        buffer.get(bytes, offset, count);
        return count;
    }
}
