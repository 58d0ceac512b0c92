/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.io.IOException;
import java.io.InputStream;

/** A window of a stream: size bytes from offset. */
public class SubStream extends InputStream {
    private final InputStream in;
    private long remaining;

    public SubStream(InputStream in, int offset, int size) throws IOException {
        this.in = in;
        long skipped = 0;
        while (skipped < offset) {
            long step = in.skip(offset - skipped);
            if (step <= 0) {
                break;
            }
            skipped += step;
        }
        this.remaining = size;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int value = in.read();
        if (value >= 0) {
            remaining--;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int count = in.read(buffer, offset, (int) Math.min(length, remaining));
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
