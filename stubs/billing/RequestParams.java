/*
 * Stand-in for ConsumeParams of Play Billing (com.android.billingclient:billing), under a made-up
 * name: the purchase token to consume.
 */
package billing;

public final class RequestParams {
    public String token;

    public RequestParams(int unused) {
    }

    public final String getToken() {
        return token;
    }
}
