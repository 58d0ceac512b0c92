/* Stand-in for OkHttp's OkHttpClient under an obfuscated name. The build's okio is too old for
   the real OkHttp to run, so calls are made with java.net.HttpURLConnection. */
package td;

public class c0_2 {

    /** newCall(Request) */
    public l_2 a(f0_2 request) {
        return new xd.i_2(request);
    }
}
