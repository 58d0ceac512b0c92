/*
 * Checks that a subscription reaching the billing singleton spreads through the home screen to the
 * health-check flag, the ads-removed state and the row served by the ad-counter content provider.
 * The test writes a purchase straight into the shared BillingManager and calls each registered
 * listener itself; unpaid then resets that shared state.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import consentmanager.AdCounter;
import healthcheck.HealthCheck;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import subscription.BillingManager;
import subscription.PurchaseListener;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class BillingListenerTest {

    /**
     * Runs after every test, so the singleton's purchases and the static ads flag do not leak into
     * later tests in the same process.
     */
    @After
    public void unpaid() {
        BillingManager.getInstance().purchases = new ArrayList();
        AdManager.adsRemoved = false;
    }

    /** The home screen reacts to a subscription: health-check flag, ads removed, status row shared. */
    @Test
    public void homeReactsToSubscription() throws Exception {
        HomeActivity home = App.startHome().get();
        // Cleared first, so the assert below shows that the listener set the flag, not an earlier
        // test.
        HealthCheck.getInstance().hasSubscription = false;
        // Paid state set by the test alone, then the app's own listeners hear of it.
        BillingManager.getInstance().purchases = new ArrayList(Collections.singletonList(new Purchase(
                "{\"productId\":\"standard_monthly\",\"purchaseToken\":\"t\",\"purchaseTime\":1000}", "")));
        for (PurchaseListener listener : BillingManager.getInstance().listeners) {
            listener.onPurchasesUpdated();
        }
        App.idle(100);
        assertTrue(HealthCheck.getInstance().hasSubscription);
        assertTrue(AdManager.isAdsRemoved());
        try (Cursor row = home.getContentResolver().query(AdCounter.getContentProviderUri(home), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The monthly product gives status 1 and type "monthly". endtime is the purchase time
            // plus 30 days in ms: 1000 + 2,592,000,000 = 2,592,001,000.
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow("status")));
            assertEquals("monthly", row.getString(row.getColumnIndexOrThrow("type")));
            assertEquals(1000L + 30L * 24 * 3600 * 1000, row.getLong(row.getColumnIndexOrThrow("endtime")));
        }
    }
}
