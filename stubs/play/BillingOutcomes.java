/*
 * Stand-in for Play Billing (com.android.billingclient:billing) result constants, under a made-up
 * name.
 */
package play;

public final class BillingOutcomes {
    public static final r.i_2 serviceTimeout = r.x_2.k;

    private BillingOutcomes() {
    }
}
