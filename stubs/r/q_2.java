/*
 * Stand-in for PurchasesUpdatedListener of Play Billing (com.android.billingclient:billing), named by
 * its obfuscated name.
 */
package r;

import java.util.List;

public interface q_2 {
    void e(i_2 billingResult, List purchases);
}
