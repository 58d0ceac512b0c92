package subscription;

/**
 * The purchase part of a subscription dialog.
 */
public interface PurchaseFlow {
    /** The purchase overlay was dismissed without a completed purchase. */
    void onPurchaseDismissed();
}
