/* Stand-in for OkHttp's Request.Builder under an obfuscated name. */
package td;

import java.util.LinkedHashMap;
import java.util.Map;

public class e0_2 {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    /** url(String) */
    public e0_2 g(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but was " + url);
        }
        this.url = url;
        return this;
    }

    /** header(String, String): replaces any value of the same name. */
    public e0_2 c(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** tag(Object) */
    public e0_2 f(Object tag) {
        this.tag = tag;
        return this;
    }

    /** build() */
    public f0_2 b() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new f0_2(url, headers, tag);
    }
}
