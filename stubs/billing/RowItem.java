/*
 * Stand-in for ProductDetailsResponseListener of Play Billing (com.android.billingclient:billing),
 * under a made-up name (ListenerAdapter implements it).
 */
package billing;

import java.util.ArrayList;

public interface RowItem {
    void onDetailsResponse(r.i_2 result, ArrayList productDetails);
}
