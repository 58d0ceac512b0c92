/*
 * Stand-in for ProductDetails.PricingPhase of Play Billing (com.android.billingclient:billing), named
 * by its obfuscated name: formatted price (a) and ISO 8601 billing period (c).
 */
package r;

public final class l_2 {
    public final String a;
    public final String c;

    l_2(String formattedPrice, String billingPeriod) {
        this.a = formattedPrice;
        this.c = billingPeriod;
    }
}
