/*
 * Stand-in for the client implementation of Play Billing (com.android.billingclient:billing), named
 * by its obfuscated name, with the fields and members that the code inlined from the library reads.
 * A plain store in place of the Play Store, answering on the main thread as the real client does:
 * connecting succeeds; a purchases query answers none (unpaid); a product query answers each product
 * id asked for with placeholder details (see n_2: a free-trial offer and a price); a buy intent
 * answers that the user cancelled (see b0_2). Nothing is ever paid for in the program; only a test
 * may set paid, by code among the tests. Acknowledging or consuming answers "item not owned".
 */
package r;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
    /** The connected service; here the store itself once it is set up. */
    public Object g;
    /** The service connection, if one was bound by this class (never: the store needs none). */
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

    public b(Context context, q_2 listener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.d = new Broadcasts(listener);
    }

    /** Whether the client is connected and ready. */
    public final boolean a() {
        return a == 2 && g != null;
    }

    /** Queries the purchases of one product type. */
    public final void b(a_2 params, p_2 listener) {
        queryPurchases(params.a, listener::b);
    }

    /** Queries the purchases of one product type. */
    public final void b(a_2 params, billing.IntermediateItem listener) {
        queryPurchases(params.a, listener::onPurchasesResponse);
    }

    /** The store holds no purchase: every query answers none. */
    private void queryPurchases(String productType, BiConsumer<i_2, List> listener) {
        c.post(() -> listener.accept(a() ? x_2.a : x_2.j, new ArrayList<>()));
    }

    /** Starts the connection; the listener hears the setup result (OK). */
    public final void c(Consumer<i_2> listener) {
        a = 2;
        g = this;
        i = k = l = m = n = o = p = s = supportsConsume = true;
        c.post(() -> listener.accept(x_2.a));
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

    /** Queries product details; the listener gets the result and one placeholder product per id. */
    public final void queryProductDetails(String productType, List<String> productIds, BiConsumer<i_2, List<n_2>> listener) {
        List<n_2> found = new ArrayList<>();
        for (String productId : productIds) {
            found.add(new n_2(productId, productType));
        }
        i_2 result = !a() ? x_2.j : productIds.isEmpty() ? x_2.result(5, "Product list is empty.") : x_2.a;
        c.post(() -> listener.accept(result, result.a == 0 ? found : new ArrayList<>()));
    }

    /** Acknowledges a purchase: the store holds none. */
    public final void acknowledge(String purchaseToken, java.util.function.Consumer<i_2> listener) {
        c.post(() -> listener.accept(x_2.result(8, "Item not owned.")));
    }

    /** Consumes a purchase: the store holds none. */
    public final void consume(String purchaseToken, BiConsumer<i_2, String> listener) {
        c.post(() -> listener.accept(x_2.result(8, "Item not owned."), purchaseToken));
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
