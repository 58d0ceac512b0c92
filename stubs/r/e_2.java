/*
 * Stand-in for the builder of BillingFlowParams.SubscriptionUpdateParams of Play Billing
 * (com.android.billingclient:billing), named by its obfuscated name.
 */
package r;

public final class e_2 {
    /** Old purchase token. */
    public String a;
    /** Original external transaction id. */
    public String b;
    /** Whether the parameters are still the defaults. */
    public boolean c;
    /** Proration mode. */
    public int d;
    /** Replacement mode. */
    public int e;

    public final f_2 a() {
        f_2 params = new f_2();
        params.c = a;
        params.d = b;
        params.a = d;
        params.b = e;
        return params;
    }
}
