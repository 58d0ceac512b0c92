package subscription;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.fragment.app.FragmentActivity;

import billing.ProductDetails;

/**
 * Starts the store's purchase flow for an offer once the purchase overlay has faded in. Without a
 * billing client, product details or offer token, the listeners hear onPurchaseError instead.
 */
public final class PurchaseLaunchListener extends AnimatorListenerAdapter {
    public final FragmentActivity activity;
    public final ProductDetails details;
    public final String offerToken;
    private boolean launched;

    public PurchaseLaunchListener(FragmentActivity activity, ProductDetails details, String offerToken) {
        this.activity = activity;
        this.details = details;
        this.offerToken = offerToken;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The fade can end more than once (for example when it is cancelled); one launch only.
        if (launched) {
            return;
        }
        launched = true;
        BillingManager billingManager = BillingManager.getInstance();
        app.callbacks.BillingManager client = billingManager.billingClient;
        if (client == null || details == null || offerToken == null) {
            // 3 is the store's "billing unavailable" response.
            billingManager.notifyPurchaseError(3);
            return;
        }
        client.launchPurchaseFlow(activity, details.playDetails, offerToken, null);
    }
}
