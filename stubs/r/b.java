/*
 * Stand-in for the client implementation of Play Billing (com.android.billingclient:billing), named
 * by its obfuscated name, with the fields and members that the code inlined from the library reads.
 * The work is handed on to the real BillingClient of billing 7.1.1: connecting, readiness, purchase
 * and product queries, acknowledging and consuming go through it. Buy intents are not: the store's
 * purchase screen is not part of this build, so no purchase completes (see b0_2). Where the Play
 * Store can't be reached (as under Robolectric) the real client answers that billing is unavailable
 * and the app stays unpaid.
 */
package r;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class b {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int a;
    /** Library version sent with requests. */
    public final String b = "7.1.1";
    /** Handler that callbacks and timeouts run on. */
    public final Handler c = new Handler(Looper.getMainLooper());
    /** Receives purchase updates for the listener. */
    public final Broadcasts d;
    public final Context e;
    /** Event logger. */
    public final android.support.v4.media.m_2 f = new android.support.v4.media.m_2();
    /** The connected service; here the real client once it is set up. */
    public Object g;
    /** The service connection, if one was bound by this class (never: the real client binds). */
    public w_2 h;
    /** Feature flags, set once connected: subscriptions, extra buy params, pending purchases,
     * offer tokens, package names, multi-item purchases, product details, alternative billing. */
    public boolean i;
    public boolean k;
    public boolean l;
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean s;
    /** Whether acknowledging purchases is supported, set once connected. */
    public boolean supportsConsume;
    /** Runs the asynchronous calls; created on first use. */
    public ExecutorService t;

    private BillingClient client;

    public b(Context context, q_2 listener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.d = new Broadcasts(listener);
        try {
            this.client = BillingClient.newBuilder(this.e)
                    .setListener((result, purchases) -> listener.e(toResult(result), purchases))
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        } catch (RuntimeException | LinkageError ex) {
            Log.w("BillingClient", "Billing client unavailable", ex);
            this.client = null;
        }
    }

    /** Whether the client is connected and ready. */
    public final boolean a() {
        return a == 2 && g != null && client != null && client.isReady();
    }

    /** Queries the purchases of one product type. */
    public final void b(a_2 params, p_2 listener) {
        queryPurchases(params.a, listener::b);
    }

    /** Queries the purchases of one product type. */
    public final void b(a_2 params, billing.IntermediateItem listener) {
        queryPurchases(params.a, listener::onPurchasesResponse);
    }

    private void queryPurchases(String productType, BiConsumer<i_2, List> listener) {
        if (client == null) {
            listener.accept(x_2.j, new ArrayList<>());
            return;
        }
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (result, purchases) -> listener.accept(toResult(result), new ArrayList<>(purchases)));
    }

    /** Starts the connection; the listener hears the setup result. */
    public final void c(Consumer<i_2> listener) {
        if (client == null) {
            a = 0;
            listener.accept(x_2.result(3, "Billing service unavailable on device."));
            return;
        }
        a = 1;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean connected = result.getResponseCode() == 0;
                a = connected ? 2 : 0;
                g = connected ? client : null;
                i = k = l = m = n = o = p = s = supportsConsume = connected;
                listener.accept(toResult(result));
            }

            @Override
            public void onBillingServiceDisconnected() {
                a = 0;
                g = null;
            }
        });
    }

    /** Reports a failed purchase to the purchases-updated listener, on the handler's thread. */
    public final void e(i_2 result) {
        if (Thread.interrupted()) {
            return;
        }
        c.post(() -> {
            q_2 listener = (q_2) d.registry.listener;
            if (listener != null) {
                listener.e(result, null);
            } else {
                Log.w("BillingClient", "No valid listener is set in BroadcastManager");
            }
        });
    }

    /**
     * Runs the task on the client's executor; if it is not done within the timeout, it is cancelled
     * and onTimeout runs on the handler.
     */
    public final Future h(Callable task, long timeoutMs, Runnable onTimeout, Handler handler) {
        if (t == null) {
            t = Executors.newFixedThreadPool(4);
        }
        try {
            Future future = t.submit(task);
            handler.postDelayed(() -> {
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                future.cancel(true);
                Log.w("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }, (long) (timeoutMs * 0.95d));
            return future;
        } catch (Exception ex) {
            Log.w("BillingClient", "Async task throws exception!", ex);
            return null;
        }
    }

    /** The result to report when an asynchronous call could not be started. */
    public final i_2 getFailureResult() {
        return (a == 0 || a == 3) ? x_2.j : x_2.result(6, "Internal error.");
    }

    /** Queries product details; the listener gets the result and the products found. */
    public final void queryProductDetails(String productType, List<String> productIds, BiConsumer<i_2, List<n_2>> listener) {
        if (client == null || productIds.isEmpty()) {
            listener.accept(client == null ? x_2.j : x_2.result(5, "Product list is empty."), new ArrayList<>());
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, details) -> {
            List<n_2> found = new ArrayList<>();
            for (ProductDetails productDetails : details) {
                found.add(new n_2(productDetails));
            }
            listener.accept(toResult(result), found);
        });
    }

    /** Acknowledges a purchase through the real client. */
    public final void acknowledge(String purchaseToken, java.util.function.Consumer<i_2> listener) {
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                result -> listener.accept(toResult(result)));
    }

    /** Consumes a purchase through the real client. */
    public final void consume(String purchaseToken, BiConsumer<i_2, String> listener) {
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (result, token) -> listener.accept(toResult(result), token));
    }

    static i_2 toResult(BillingResult result) {
        return x_2.result(result.getResponseCode(), result.getDebugMessage());
    }

    /** Holds the purchases-updated listener (registry) for the broadcasts of the store. */
    public static final class Broadcasts {
        public final billing.ListenerRegistry registry = new billing.ListenerRegistry();

        Broadcasts(q_2 listener) {
            registry.listener = listener;
        }

        /** Stops listening for broadcasts. */
        public final void D() {
            registry.listener = null;
        }
    }
}
