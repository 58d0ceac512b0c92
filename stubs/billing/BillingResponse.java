/*
 * Stand-in for a Play Billing (com.android.billingclient:billing) result constant, under a made-up
 * name: the result of a call that timed out.
 */
package billing;

public final class BillingResponse {
    public static final r.i_2 ERROR_RESULT = r.x_2.k;

    private BillingResponse() {
    }
}
