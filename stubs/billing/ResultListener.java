/*
 * Stand-in for a Play Billing (com.android.billingclient:billing) result listener with a list, under
 * a made-up name.
 */
package billing;

import java.util.List;

public interface ResultListener {
    void onResult(r.i_2 result, List items);
}
