package app.callbacks;

import java.util.List;

import subscription.PurchaseListener;

/**
 * Runs on the billing client once it is connected. Mode 0 follows the first setup: the listeners
 * hear onBillingSetup, then the purchases are queried. Any other mode queries the purchases again.
 * The in-app query comes first; PurchaseResponseListener then adds the subscriptions.
 */
public final class PurchaseSessionTask implements Runnable {
    public final BillingManager manager;
    public final int mode;

    public PurchaseSessionTask(BillingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            subscription.BillingManager subscriptionManager = (subscription.BillingManager) manager.listener.billingManager;
            for (PurchaseListener purchaseListener : (List<PurchaseListener>) subscriptionManager.listeners) {
                purchaseListener.onBillingSetup();
            }
        }
        r.b billingClient = manager.playBillingClient;
        // A client dropped after a failed start gets no query.
        if (billingClient == null) {
            return;
        }
        de.e_2 paramsBuilder = new de.e_2(0);
        paramsBuilder.a = "inapp";
        billingClient.b(new r.a_2(paramsBuilder), new PurchaseResponseListener(manager));
    }
}
