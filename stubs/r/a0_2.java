/*
 * Stand-in for the call of Play Billing (com.android.billingclient:billing), named by its obfuscated
 * name, that asks the store for a buy intent without extra parameters. The store's purchase screen
 * is not part of this build: the answer is always that the user cancelled, so no purchase completes.
 */
package r;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class a0_2 implements Callable<Bundle> {
    public final b client;
    public final String productId;
    public final String productType;

    public a0_2(b client, String productId, String productType, int kind) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return b0_2.cancelled(productId);
    }
}
