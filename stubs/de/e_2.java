/*
 * Stand-in for the builder of QueryPurchasesParams of Play Billing (com.android.billingclient:billing),
 * named by its obfuscated name.
 */
package de;

public final class e_2 {
    /** Product type. */
    public Object a;

    public e_2(int unused) {
    }
}
