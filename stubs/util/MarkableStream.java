/* Stand-in for Glide's mark-enforcing input stream (made-up name). */
package util;

import java.io.FilterInputStream;
import java.io.InputStream;

public class MarkableStream extends FilterInputStream {
    public MarkableStream(InputStream in) {
        super(in);
    }
}
