/*
 * Stand-in for the fixed billing results of Play Billing (com.android.billingclient:billing), named
 * by its obfuscated name. Codes as in BillingClient.BillingResponseCode.
 */
package r;

public final class x_2 {
    public static final i_2 a = result(0, "");
    /** Extra purchase parameters are not supported. */
    public static final i_2 f = result(-2, "Client does not support extra params.");
    public static final i_2 i = result(0, "");
    /** The client is not connected. */
    public static final i_2 j = result(-1, "Service connection is disconnected.");
    public static final i_2 k = result(-3, "Timeout communicating with service.");
    public static final i_2 l = result(-2, "Client does not support subscriptions.");
    public static final i_2 m = result(-2, "Client does not support multi-item purchases.");
    public static final i_2 n = result(-2, "Client does not support offer_id_token.");
    public static final i_2 o = result(-2, "Client does not support ProductDetails.");
    /** An empty or missing purchase token. */
    public static final i_2 p = result(5, "Invalid purchase token.");
    /** Consuming is not supported. */
    public static final i_2 q = result(-2, "Client does not support consume.");

    private x_2() {
    }

    static i_2 result(int code, String message) {
        i_2 result = new i_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
