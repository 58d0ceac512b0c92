/*
 * Stand-in for a Play Billing (com.android.billingclient:billing) listener of a result with items,
 * under a made-up name.
 */
package billing;

import java.util.List;

public interface ItemsListener {
    void onItems(r.i_2 result, List items);
}
