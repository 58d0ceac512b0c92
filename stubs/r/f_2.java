/*
 * Stand-in for BillingFlowParams.SubscriptionUpdateParams of Play Billing
 * (com.android.billingclient:billing), named by its obfuscated name: proration mode (a), replacement
 * mode (b), old purchase token (c) and original external transaction id (d).
 */
package r;

public final class f_2 {
    public int a;
    public int b;
    public Object c;
    public Object d;
}
