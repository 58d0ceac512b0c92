/* Stand-in for gRPC's ReadableBuffer (made-up name). */
package deframing;

import java.io.Closeable;

public interface ReadableChunk extends Closeable {
}
