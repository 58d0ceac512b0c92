/* Stand-in for OkHttp's Request under an obfuscated name: a GET of a url with headers and a tag. */
package td;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class f0_2 {
    public final String url;
    public final Map<String, String> headers;
    public final Object tag;

    public f0_2(String url, Map<String, String> headers, Object tag) {
        this.url = url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.tag = tag;
    }

    /** The request's url. */
    public String b() {
        return url;
    }

    @Override
    public String toString() {
        return "Request{method=GET, url=" + url + ", tag=" + tag + "}";
    }
}
