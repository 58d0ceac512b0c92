/* Stand-in for OkHttp's ResponseBody under an obfuscated name: the bytes of the response. */
package td;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class p0_2 {
    private final byte[] bytes;

    public p0_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] bytes() {
        return bytes;
    }

    public InputStream byteStream() {
        return new ByteArrayInputStream(bytes);
    }
}
