/*
 * Stand-in for Play Billing (com.android.billingclient:billing) result constants, under a made-up
 * name.
 */
package billing;

public final class BillingResponses {
    public static final r.i_2 CLIENT_NOT_READY = r.x_2.j;

    private BillingResponses() {
    }
}
