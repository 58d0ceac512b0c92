/*
 * Callback object bound to a BillingManager for consume and purchase-query results.
 * onConsumeResponse tells each subscription PurchaseListener whether consumption succeeded. b()
 * receives the in-app purchase query result and runs a subscription support check on the client.
 * When subscriptions are supported it queries "subs" purchases and hands the in-app list to a
 * ListenerAdapter; otherwise it passes the in-app list to handleQueriedPurchases only when that
 * query succeeded.
 */
package app.callbacks;

import android.support.v4.media.m_2;
import android.util.Log;

import com.bumptech.glide.c_2;

import settings.MapTouchHandler;

import java.util.List;

import r.i_2;
import r.p_2;
import r.x_2;

import subscription.AppLog;
import subscription.PurchaseListener;

public final class PurchaseResponseListener implements p_2 {
    public final BillingManager manager;

    public PurchaseResponseListener(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * Only code 0 counts as success; any other code reports false to every listener.
     */
    public final void onConsumeResponse(i_2 billingResult, String purchaseToken) {
        BillingManager billingManager = this.manager;
        int responseCode = billingResult.a;
        MapTouchHandler mapTouchHandler = billingManager.listener;
        AppLog.log("d", "Consumption finished. Purchase token: " + purchaseToken + ", result: " + responseCode);
        if (responseCode == 0) {
            for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
                purchaseListener.onConsumeFinished(true);
            }
            return;
        }
        for (PurchaseListener purchaseListener : (List<PurchaseListener>) ((subscription.BillingManager) mapTouchHandler.billingManager).listeners) {
            purchaseListener.onConsumeFinished(false);
        }
    }

    @Override
    public final void b(i_2 billingResult, List list) {
        i_2 subscriptionsResult;
        BillingManager billingManager = this.manager;
        Log.i("e", "queryPurchases Querying iap result code: " + billingResult.a);
        r.b billingClient = billingManager.playBillingClient;
        // The support check picks a stored result: x_2.j when a() is false, otherwise x_2.i or
        // x_2.l according to the flag i; nonzero results are logged through B and zero through C.
        if (!billingClient.a()) {
            subscriptionsResult = x_2.j;
            if (subscriptionsResult.a != 0) {
                billingClient.f.B(c_2.z(2, 5, subscriptionsResult));
            } else {
                billingClient.f.C(c_2.C(5));
            }
        } else {
            subscriptionsResult = x_2.a;
            if (billingClient.i) {
                subscriptionsResult = x_2.i;
            } else {
                subscriptionsResult = x_2.l;
            }
            if (subscriptionsResult.a != 0) {
                m_2 billingLogger = billingClient.f;
                billingLogger.B(c_2.z(9, 5, subscriptionsResult));
            } else {
                m_2 billingLogger = billingClient.f;
                billingLogger.C(c_2.C(5));
            }
        }
        if (subscriptionsResult.a != 0) {
            Log.w("e", "areSubscriptionsSupported() got an error response: " + subscriptionsResult);
        }
        // With subscriptions supported, the in-app list goes to the ListenerAdapter along with the
        // subscription query and is not processed here, even when the in-app code was nonzero.
        if (subscriptionsResult.a == 0) {
            r.b subscriptionsClient = billingManager.playBillingClient;
            de.e_2 paramsBuilder = new de.e_2(0);
            paramsBuilder.a = "subs";
            subscriptionsClient.b(new r.a_2(paramsBuilder), new ListenerAdapter(billingManager, list));
            return;
        }
        int responseCode = billingResult.a;
        // Without subscription support, a failed in-app query only logs, so no listener hears
        // anything.
        if (responseCode == 0) {
            Log.i("e", "queryPurchases Skipped subscription purchases query since they are not supported");
            billingManager.handleQueriedPurchases(list);
        } else {
            Log.w("e", "queryPurchases Querying iap got an error response code: " + responseCode);
        }
    }
}
