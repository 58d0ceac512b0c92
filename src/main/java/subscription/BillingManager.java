package subscription;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.PurchaseSessionTask;

import billing.ProductDetails;
import billing.SubscriptionOffer;

import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import settings.MapTouchHandler;

/**
 * The subscription state that the screens read: the verified purchases handed over by the billing
 * client (app.callbacks.BillingManager), what they mean (subscribed, plan, purchased products) and
 * the listeners that hear about changes. Nothing here grants a purchase: without a verified
 * purchase from the store every check answers unpaid.
 */
public final class BillingManager {
    /**
     * The store's public key that purchase signatures are checked against. The publisher's key is
     * not part of these sources, so no purchase passes the check in this build.
     */
    private static final String PUBLIC_KEY = "";

    /** Subscription products (recurring, and the lifetime subscriptions). */
    private static final Set<String> SUBSCRIPTIONS = new HashSet<>(Arrays.asList(
            "standard_weekly", "standard_monthly", "v2_monthly", "melvovio_monthly", "standard_quarterly",
            "standard_annually", "v2_annual", "melvovio_annual", "ads_only_yearly", "melvovio",
            "lifetime_subscription", "lifetime_migrated"));

    /** In-app products bought through the debug menu. */
    private static final String IN_APP = "inapp";

    private static BillingManager instance;

    // Variables
    /** 0 until billing starts, 1 while connecting, 3 once the purchases are known. */
    public int state;
    /** Verified purchases (com.android.billingclient.api.Purchase), set by the billing client. */
    public List purchases = new ArrayList();
    /** Purchase listeners; safe to change while they are being called. */
    public final List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();
    /** The Play Billing client, once init ran. */
    public app.callbacks.BillingManager billingClient;
    /** Where the current upsell was opened from, for reporting. */
    public String entryPoint = "";
    /** Extra reporting parameters of the current upsell, or null. */
    public Bundle reportingBundle;

    private final List<Runnable> stateListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> pendingQueries = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private BillingManager() {
        // The first listener turns purchase updates into the state callbacks.
        listeners.add(new StateDispatcher());
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Starts the billing client once; it connects and then queries the purchases. The resumed
     * activity is tracked for purchases started without one.
     */
    public synchronized void init(Context context) {
        if (billingClient != null) {
            return;
        }
        state = 1;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        MapTouchHandler holder = new MapTouchHandler(this, 8);
        holder.billingManager = this;
        billingClient = new app.callbacks.BillingManager(appContext, holder, PUBLIC_KEY);
    }

    //region Subscription state

    public boolean isSubscribed() {
        for (Object purchase : purchasesSnapshot()) {
            for (String product : ((Purchase) purchase).getProducts()) {
                if (SUBSCRIPTIONS.contains(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSubscribedTo(String productId) {
        return SUBSCRIPTIONS.contains(productId) && isPurchased(productId);
    }

    public boolean isPurchased(String productId) {
        for (Object purchase : purchasesSnapshot()) {
            if (((Purchase) purchase).getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** The app runs in its paid mode: a subscription is held. */
    public boolean isPurchaseMode() {
        return isSubscribed();
    }

    /**
     * The plan of the subscription held: "yearly", "quarterly", "monthly", "weekly" or "lifetime";
     * null without a subscription.
     */
    public String getCurrentPlan() {
        for (Object purchase : purchasesSnapshot()) {
            for (String product : ((Purchase) purchase).getProducts()) {
                if (SUBSCRIPTIONS.contains(product)) {
                    return planOf(product);
                }
            }
        }
        return null;
    }

    /** The plan of the subscription held, as reported to analytics and sister apps. */
    public String getSubscriptionType() {
        return getCurrentPlan();
    }

    private static String planOf(String product) {
        if (product.startsWith("lifetime")) {
            return "lifetime";
        } else if (product.contains("quarterly")) {
            return "quarterly";
        } else if (product.contains("monthly")) {
            return "monthly";
        } else if (product.contains("weekly")) {
            return "weekly";
        }
        // Annual products, including "melvovio" and "ads_only_yearly".
        return "yearly";
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    private List purchasesSnapshot() {
        List current = purchases;
        if (current == null) {
            return Collections.emptyList();
        }
        synchronized (current) {
            return new ArrayList(current);
        }
    }

    //endregion

    //region Listeners

    public void addListener(PurchaseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /** The listener runs, on the main thread, each time the purchases become known. */
    public void addStateListener(Runnable listener) {
        stateListeners.add(listener);
    }

    /**
     * Registers the subscription dialog for purchase events and refreshes the purchases from the
     * store.
     */
    public void getListOfAvailableSubscriptions(PurchaseListener listener) {
        AppLog.debug("b", "getListOfAvailableSubscriptions");
        addListener(listener);
        queryPurchases(null);
    }

    //endregion

    //region Store requests

    /**
     * Asks the store for the purchases again; onComplete runs on the main thread once they are
     * known. Without a connection nothing is queried and onComplete waits for the next update.
     */
    public void queryPurchases(Runnable onComplete) {
        if (onComplete != null) {
            pendingQueries.add(onComplete);
        }
        app.callbacks.BillingManager client = billingClient;
        if (client != null && client.connected) {
            client.runWhenConnected(new PurchaseSessionTask(client, 1));
        }
    }

    /**
     * Asks the store for the details of the given subscription products. The listener gets them
     * with the extra entries appended on the main thread; when the store can't answer, it gets the
     * extra entries alone.
     */
    public void queryProductDetails(IapListener listener, ArrayList<String> productIds, ArrayList extra) {
        AppLog.debug("b", "queryProductDetails " + productIds);
        WeakReference<IapListener> listenerRef = new WeakReference<>(listener);
        app.callbacks.BillingManager client = billingClient;
        if (client == null || client.playBillingClient == null) {
            deliverProducts(listenerRef, new ArrayList<>(extra));
            return;
        }
        client.playBillingClient.queryProductDetails("subs", productIds, (result, found) -> {
            AppLog.debug("b", "queryProductDetails result [" + result.a + "] found [" + found.size() + "]");
            ArrayList products = new ArrayList<>();
            if (result.a == 0) {
                for (r.n_2 details : found) {
                    products.add(toProductDetails(details));
                }
            }
            products.addAll(extra);
            deliverProducts(listenerRef, products);
        });
    }

    private static void deliverProducts(WeakReference<IapListener> listenerRef, ArrayList products) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IapListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSubscriptionsReceived(products);
            }
        });
    }

    private static ProductDetails toProductDetails(r.n_2 details) {
        ArrayList<SubscriptionOffer> offers = new ArrayList<>();
        if (details.h != null) {
            for (Object item : details.h) {
                r.m_2 offer = (r.m_2) item;
                offers.add(new SubscriptionOffer(offer.basePlanId, offer.offerId, offer.offerToken));
            }
        }
        return new ProductDetails(details, offers);
    }

    /**
     * Buys an in-app product: its details are asked for, then the store's purchase flow starts on
     * the resumed activity. Failures reach the listeners' onPurchaseError.
     */
    public void purchase(String productId) {
        AppLog.debug("b", "purchase [" + productId + "]");
        app.callbacks.BillingManager client = billingClient;
        if (client == null || client.playBillingClient == null) {
            notifyPurchaseError(3);
            return;
        }
        client.playBillingClient.queryProductDetails(IN_APP, Collections.singletonList(productId), (result, found) -> {
            if (result.a != 0 || found.isEmpty()) {
                notifyPurchaseError(result.a != 0 ? result.a : 4);
                return;
            }
            client.launchPurchaseFlow(resumedActivity.get(), found.get(0), null, null);
        });
    }

    /** Reports a purchase that could not start to the listeners. */
    void notifyPurchaseError(int code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PurchaseListener listener : listeners) {
                listener.onPurchaseError(code);
            }
        });
    }

    /**
     * Opens the store's subscription management page for this app.
     */
    public static void openManageSubscription(Activity activity) {
        if (activity == null) {
            return;
        }
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            AppLog.error("b", "openManageSubscription no activity for " + uri);
        }
    }

    //endregion

    /**
     * Runs the state listeners and the waiting query callbacks once purchases are known.
     */
    private final class StateDispatcher implements PurchaseListener {
        @Override
        public void onPurchaseError(int errorCode) {
        }

        @Override
        public void onBillingSetup() {
        }

        @Override
        public void onConsumeFinished(boolean success) {
        }

        @Override
        public void onUserCancelled() {
        }

        @Override
        public void onPurchasesUpdated() {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Runnable listener : stateListeners) {
                    listener.run();
                }
                for (Runnable query : pendingQueries) {
                    pendingQueries.remove(query);
                    query.run();
                }
            });
        }
    }

    /** Keeps the resumed activity for purchases started without one. */
    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
