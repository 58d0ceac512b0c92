/* Stand-in for OkHttp's Response under an obfuscated name. */
package td;

import java.io.Closeable;

public class l0 implements Closeable {
    public final f0_2 request;
    /** message */
    public final String c;
    /** code */
    public final int d;
    /** body, or null */
    public final p0_2 g;

    public l0(f0_2 request, int code, String message, p0_2 body) {
        this.request = request;
        this.d = code;
        this.c = message != null ? message : "";
        this.g = body;
    }

    /** isSuccessful(): a code from 200 to 299. */
    public boolean e() {
        return d >= 200 && d < 300;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "Response{code=" + d + ", message=" + c + ", url=" + request.url + "}";
    }
}
