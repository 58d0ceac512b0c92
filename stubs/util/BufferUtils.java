/* Stand-in for Glide's ByteBufferUtil (made-up name). */
package util;

import java.nio.ByteBuffer;

public final class BufferUtils {
    public static ByteBuffer rewind(ByteBuffer buffer) {
        return (ByteBuffer) buffer.position(0);
    }
}
