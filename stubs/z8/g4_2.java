/* Stand-in for a library input reader (obfuscated name): skip bytes, or copy them to a stream. */
package z8;

import java.io.IOException;
import java.io.OutputStream;

public interface g4_2 {
    void skipBytes(int count) throws IOException;

    void V(OutputStream out, int count) throws IOException;
}
