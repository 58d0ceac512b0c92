/* Stand-in for Firebase encoders' Encoder (made-up name). */
package encoding;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, Object context) throws IOException;
}
