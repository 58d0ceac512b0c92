/* Stand-in for gRPC's closer of a read buffer (made-up name). */
package deframing;

import java.io.Closeable;
import java.io.IOException;

public class ChunkCloser implements Closeable {
    private final ReadableChunk chunk;

    public ChunkCloser(ReadableChunk chunk) {
        this.chunk = chunk;
    }

    @Override
    public void close() throws IOException {
        chunk.close();
    }
}
