package subscription;

/**
 * Receives billing events from BillingManager's listener list.
 */
public interface PurchaseListener {
    /** A purchase failed with the given billing response code. */
    void onPurchaseError(int errorCode);

    /** The billing client finished its first setup. */
    void onBillingSetup();

    /** A consume request finished; true when it succeeded. */
    void onConsumeFinished(boolean success);

    /** The user left the purchase flow. */
    void onUserCancelled();

    /** The verified purchases changed. */
    void onPurchasesUpdated();
}
