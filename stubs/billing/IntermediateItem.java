/*
 * Stand-in for PurchasesResponseListener of Play Billing (com.android.billingclient:billing), under a
 * made-up name (ListenerAdapter implements it). r.p_2 has the same shape.
 */
package billing;

import java.util.List;

public interface IntermediateItem {
    void onPurchasesResponse(r.i_2 result, List purchases);
}
