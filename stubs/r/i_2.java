/*
 * Stand-in for the billing result of Play Billing (com.android.billingclient:billing), named by its
 * obfuscated name: a response code and a debug message. r.b builds it from the real BillingResult.
 */
package r;

public final class i_2 {
    /** Response code, as in BillingClient.BillingResponseCode. */
    public int a;
    /** Debug message. */
    public String b;

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
