/*
 * Stand-in for QueryPurchasesParams of Play Billing (com.android.billingclient:billing), named by its
 * obfuscated name: the product type to query ("inapp" or "subs").
 */
package r;

public final class a_2 {
    public final String a;

    public a_2(de.e_2 builder) {
        this.a = (String) builder.a;
    }
}
