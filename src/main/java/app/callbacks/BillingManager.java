/*
 * Wraps a Play Billing client and turns its purchase results into updates for the subscription
 * manager reached through the MapTouchHandler. The constructor builds the client with this object
 * as its purchases-updated callback and queues a first connection on a single-thread executor,
 * with a PurchaseSessionTask to run after setup. Work that needs the client goes through
 * runWhenConnected, which either runs it at once or queues it behind a new connection attempt.
 * Purchases arriving from e() or handleQueriedPurchases pass through handlePurchase, and the
 * shared purchases list is then published to the subscription manager: its state is set to 3 and
 * its PurchaseListeners are notified.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import settings.MapTouchHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import r.i_2;
import r.n_2;
import r.q_2;

import app.listeners.DispatchRunnable;
import ads.interstitial.DispatchTask;
import security.SignatureVerifier;
import subscription.AppLog;
import subscription.PurchaseListener;

public final class BillingManager implements q_2 {
    public static final int DEFAULT_RESPONSE_CODE = 0;
    /**
     * Read by runWhenConnected to choose between running work now and queueing a connection first;
     * it is not assigned in this class.
     */
    public boolean connected;
    /**
     * Created on the first consume; consumePurchase adds each token it dispatches and skips any
     * token already present, so repeated calls for one product dispatch once while its token stays
     * here.
     */
    public HashSet pendingConsumeTokens;
    public final String publicKey;
    /**
     * ConnectionTask sets this to null when starting the connection throws; after that
     * runWhenConnected queues nothing, so deferred work is dropped.
     */
    public r.b playBillingClient;
    /**
     * Holds purchases that passed the signature check and are not pending; e() and
     * handleQueriedPurchases lock on it while filling it, and this same list object is handed to
     * the subscription manager.
     */
    public final ArrayList purchases = new ArrayList();
    /**
     * One thread, so queued connection attempts and the work behind them run one at a time in
     * submit order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MapTouchHandler listener;
    public long retryDelayMs = 1000L;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The key and listener are stored before the null check, so a null context still throws
     * IllegalArgumentException before any client or connection exists.
     */
    public BillingManager(Context context, MapTouchHandler mapTouchHandler, String publicKey) {
        Log.d("e", "Creating Billing client.");
        this.publicKey = publicKey;
        this.listener = mapTouchHandler;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.playBillingClient = new r.b(context, this);
        Log.d("e", "Starting setup.");
        PurchaseSessionTask purchaseSessionTask = new PurchaseSessionTask(this, 0);
        r.b billingClient = this.playBillingClient;
        // The client was assigned just above, so this check passes here; it matters in
        // runWhenConnected, where the client may have been dropped.
        if (billingClient != null) {
            executor.execute(new ConnectionTask(this, purchaseSessionTask, 0));
        }
    }

    /**
     * Scans every stored purchase, and when several contain the product the last one's token wins;
     * with no match nothing is dispatched.
     */
    public final void consumePurchase(String productId) {
        Iterator it = purchases.iterator();
        String purchaseToken = null;
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            if (purchase.getSkus().contains(productId)) {
                purchaseToken = purchase.getPurchaseToken();
            }
        }
        if (purchaseToken != null) {
            Log.d("e", "consumeAsync purchase token");
            HashSet hashSet = this.pendingConsumeTokens;
            if (hashSet == null) {
                this.pendingConsumeTokens = new HashSet();
            } else if (hashSet.contains(purchaseToken)) {
                Log.i("e", "Token was already scheduled to be consumed - skipping...");
                return;
            }
            this.pendingConsumeTokens.add(purchaseToken);
            PurchaseResponseListener purchaseResponseListener = new PurchaseResponseListener(this);
            // The consume work runs once connected, carrying the token and a
            // PurchaseResponseListener bound to this manager.
            runWhenConnected(new DispatchRunnable(this, purchaseToken, purchaseResponseListener, 1));
        }
    }

    /**
     * When connected, the runnable runs synchronously on the caller's thread; otherwise a mode-0
     * ConnectionTask starts a connection and hands the runnable to its setup callback.
     */
    public final void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
            return;
        }
        r.b billingClient = this.playBillingClient;
        if (billingClient != null) {
            executor.execute(new ConnectionTask(this, runnable, 0));
        }
    }

    /**
     * Callers in this class hold the purchases lock while calling this, since it appends to that
     * list; an IOException while verifying counts as a failed check, so the purchase is skipped.
     */
    public final void handlePurchase(Purchase purchase) {
        boolean verified = false;
        try {
            verified = SignatureVerifier.verify(publicKey, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            Log.e("e", "Got an exception trying to validate a purchase: " + e);
        }
        if (!verified) {
            Log.w("e", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d("e", "Got a verified purchase: " + purchase);
        boolean purchased = false;
        // A raw purchase state of 4 marks a pending purchase.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
            purchased = true;
        }
        if (purchased) {
            Log.d("e", "product is purchased");
            // Stored before any acknowledgement work, so an unacknowledged purchase is already
            // visible to the subscription side.
            purchases.add(purchase);
            if (!purchase.isAcknowledged()) {
                Log.d("e", "product [" + purchase.getSkus() + "] is not acknowledged");
                // Purchases not yet acknowledged get a mode-2 DispatchTask, queued through
                // runWhenConnected so it waits for a connection.
                runWhenConnected(new DispatchTask(2, this, purchase));
                return;
            }
            Log.d("e", "product [" + purchase.getSkus() + "] is already acknowledged");
        }
    }

    public final void launchPurchaseFlow(Activity activity, n_2 productDetails, String offerToken, String oldPurchaseToken) {
        // Nothing starts until a connection exists; the old purchase token, activity, product
        // details and offer token are carried to a mode-3 DeferredCallRunnable.
        runWhenConnected(new com.applovin.impl.a.a.DeferredCallRunnable(this, oldPurchaseToken, activity, productDetails, offerToken, 3));
    }

    // Purchases-updated callback of the billing client.
    public final void e(i_2 billingResult, List list) {
        int responseCode = billingResult.a;
        // Code 0 is the billing library's OK; new purchases are appended to the list without
        // clearing it, so one queried purchase plus one new purchase gives a list of 2.
        if (responseCode == 0) {
            synchronized (this.purchases) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Purchase purchase = (Purchase) it.next();
                    handlePurchase(purchase);
                }
            }
            MapTouchHandler mapTouchHandler = this.listener;
            ArrayList arrayList = this.purchases;
            AppLog.log("d", "onPurchasesUpdated size[" + arrayList.size() + "]");
            Iterator purchaseIterator = arrayList.iterator();
            while (purchaseIterator.hasNext()) {
                AppLog.log("d", "onPurchasesUpdated [" + ((Purchase) purchaseIterator.next()).getSkus() + "] purchased");
            }
            // Unlike handleQueriedPurchases, the list is published here without comparing sizes.
            subscription.BillingManager billingManager = (subscription.BillingManager) mapTouchHandler.billingManager;
            billingManager.purchases = arrayList;
            billingManager.state = 3;
            // Each listener is called while holding the lock on the subscription manager's
            // listener list.
            synchronized (billingManager.listeners) {
                for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                    purchaseListener.onPurchasesUpdated();
                }
            }
            return;
        }
        // Code 1 is the billing library's user-cancelled response; listeners are told about the
        // cancellation and no purchase state changes.
        if (responseCode == 1) {
            Log.i("e", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            MapTouchHandler mapTouchHandler = this.listener;
            AppLog.log("d", "onUserCancelledPurchaseFlow");
            synchronized (((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                    purchaseListener.onUserCancelled();
                }
            }
            return;
        }
        // Every other response code reaches listeners as an error carrying the raw code.
        Log.w("e", "onPurchasesUpdated() got unknown resultCode: " + billingResult.a);
        MapTouchHandler mapTouchHandler = this.listener;
        int errorCode = billingResult.a;
        AppLog.log("d", "onPurchaseError code[" + errorCode + "]");
        synchronized (((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
            for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                purchaseListener.onPurchaseError(errorCode);
            }
        }
    }

    /**
     * Replaces the stored purchases with a fresh, re-verified set; the logged size counts the raw
     * query results, not those that passed verification.
     */
    public final void handleQueriedPurchases(List list) {
        Log.d("e", "Query inventory was successful. [" + list.size() + "] purchases found");
        synchronized (purchases) {
            purchases.clear();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                handlePurchase(purchase);
            }
        }
        MapTouchHandler mapTouchHandler = this.listener;
        AppLog.log("d", "onPurchasesQueried size[" + list.size() + "]");
        Iterator purchaseIterator = list.iterator();
        while (purchaseIterator.hasNext()) {
            AppLog.log("d", "onPurchasesQueried [" + ((Purchase) purchaseIterator.next()).getSkus() + "] purchased");
        }
        // The subscription side gets the verified purchases only, and only when they are not
        // fewer than its current list. For example, a current list of 3 and 2 verified purchases
        // keep the 3.
        List currentPurchases = ((subscription.BillingManager) mapTouchHandler.billingManager).purchases;
        // A null current list always takes the new one.
        if (currentPurchases == null || currentPurchases.size() <= purchases.size()) {
            subscription.BillingManager billingManager = (subscription.BillingManager) mapTouchHandler.billingManager;
            billingManager.purchases = purchases;
        }
        subscription.BillingManager subscriptionManager = (subscription.BillingManager) mapTouchHandler.billingManager;
        // The state is set and listeners are notified even when the subscription side keeps its
        // current list.
        subscriptionManager.state = 3;
        synchronized (subscriptionManager.listeners) {
            for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                purchaseListener.onPurchasesUpdated();
            }
        }
    }
}
