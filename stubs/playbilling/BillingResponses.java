/*
 * Stand-in for Play Billing (com.android.billingclient:billing) result constants, under a made-up
 * name.
 */
package playbilling;

public final class BillingResponses {
    public static final r.i_2 NOT_READY = r.x_2.j;
    public static final r.i_2 INVALID_TOKEN = r.x_2.p;
    public static final r.i_2 NOT_SUPPORTED = r.x_2.q;

    private BillingResponses() {
    }
}
