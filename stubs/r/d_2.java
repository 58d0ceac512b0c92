/*
 * Stand-in for BillingFlowParams.ProductDetailsParams of Play Billing
 * (com.android.billingclient:billing), named by its obfuscated name: product (a) and offer token (b).
 */
package r;

public final class d_2 {
    public final n_2 a;
    public final String b;

    public d_2(android.support.v4.media.m_2 builder) {
        this.a = (n_2) builder.b_3;
        this.b = (String) builder.c_4;
    }
}
