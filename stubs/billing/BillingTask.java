/*
 * Stand-in for the consume call of Play Billing (com.android.billingclient:billing), under a made-up
 * name. It hands on to the store stand-in r.b and reports to the listener.
 */
package billing;

import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

public final class BillingTask implements Callable<Object> {
    public final r.b client;
    public final RequestParams params;
    /** Hears the result and the purchase token. */
    public final BiConsumer<r.i_2, String> listener;

    public BillingTask(r.b client, RequestParams params, BiConsumer<r.i_2, String> listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.consume(params.getToken(), listener);
        return null;
    }
}
