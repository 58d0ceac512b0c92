package subscription;

import java.util.ArrayList;

/**
 * Receives the store's product details asked for through BillingManager.
 */
public interface IapListener {
    /** In-app products were loaded. */
    default void onIapsLoaded(ArrayList<billing.ProductDetails> products) {
    }

    /** In-app products could not be loaded. */
    default void onIapsFailed() {
    }

    /** Subscription products were loaded. */
    void onSubscriptionsReceived(ArrayList productDetailsList);
}
