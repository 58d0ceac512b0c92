/*
 * Stand-in for the call of Play Billing (com.android.billingclient:billing), named by its obfuscated
 * name, that asks the store for a buy intent with extra parameters. The store's purchase screen is
 * not part of this build: the answer is always that the user cancelled (code 1) with no BUY_INTENT,
 * so no purchase completes.
 */
package r;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class b0_2 implements Callable<Bundle> {
    public final b client;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final g_2 params;
    public final Bundle extras;

    public b0_2(b client, int apiVersion, String productId, String productType, g_2 params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return cancelled(productId);
    }

    static Bundle cancelled(String productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        bundle.putString("DEBUG_MESSAGE", "The user cancelled the purchase of " + productId + ".");
        return bundle;
    }
}
