package a0;

/** Small helpers of the server requests: query parameters, and a capability lookup result. */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * The url with the parameters added to its query, for example ("https://h/p?cid=1",
     * "&station=%1$s") gives "https://h/p?cid=1&station=%1$s". A url with no query yet gets "?".
     */
    public static String appendParams(String url, String params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        if (url.indexOf('?') < 0 && params.charAt(0) == '&') {
            return url + "?" + params.substring(1);
        }
        return url + params;
    }

    /** A module capability, which may be missing (null); looking it up has no other effect. */
    public static Object checkCapability(Object capability) {
        return capability;
    }
}
