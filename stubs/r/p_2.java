/*
 * Stand-in for PurchasesResponseListener of Play Billing (com.android.billingclient:billing), named
 * by its obfuscated name.
 */
package r;

import java.util.List;

public interface p_2 {
    void b(i_2 billingResult, List purchases);
}
