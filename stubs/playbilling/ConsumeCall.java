/*
 * Stand-in for the acknowledge call of Play Billing (com.android.billingclient:billing), under a
 * made-up name. It hands on to the store stand-in r.b; the result goes to the result handler.
 */
package playbilling;

import java.util.concurrent.Callable;

public final class ConsumeCall implements Callable<Object> {
    public final r.b client;
    public final ConsumeRequest params;

    public ConsumeCall(r.b client, ConsumeRequest params, Object handler, int kind) {
        this.client = client;
        this.params = params;
    }

    @Override
    public Object call() {
        client.acknowledge(params.getPurchaseToken(), review.ReviewResultHandler::deliver);
        return null;
    }
}
