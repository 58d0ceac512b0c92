/*
 * Tests SubscriptionUpsellHelper.shouldShowFreeTrialUpsell against the "subprefs" and
 * "RatingPrefs" preferences and BillingManager's shared purchases list. Each call also records
 * which entry point fired and writes subscription-history flags into "subprefs". All the steps
 * share one test because each builds on the state the previous one left: session count, then
 * last-view age, then a held subscription, then its lapse.
 */
package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUpsellHelperTest {

    /**
     * Empties the singleton's purchases so a subscription added here does not carry over to other
     * tests.
     */
    @After
    public void unpaid() {
        BillingManager.getInstance().purchases = new ArrayList();
    }

    /** Upsell on the configured session or after the frequency days, never for subscribers or soon after a lapse; lapse recorded once. */
    @Test
    public void upsellRulesAndSubscriptionHistory() throws Exception {
        HomeActivity home = App.startHome().get();
        // Mode 0 is Context.MODE_PRIVATE. Both files are read and written by the helper under
        // test.
        SharedPreferences sub = home.getSharedPreferences("subprefs", 0);
        SharedPreferences rating = home.getSharedPreferences("RatingPrefs", 0);

        // Defaults: upsell enabled, every 7 days, on session 3.
        rating.edit().putLong("appSessionCount", 3).commit();
        // A session count of 3 equals the default upsell session, so the upsell shows and is
        // credited to the session entry point.
        assertTrue(SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(home));
        assertEquals("Session_Upsell_Free", BillingManager.getInstance().entryPoint);

        // Session 4 is off the configured session, so from here on only the time since the last
        // view can allow an upsell.
        rating.edit().putLong("appSessionCount", 4).commit();
        long now = System.currentTimeMillis();
        sub.edit().putLong("last_view", now - TimeUnit.DAYS.toMillis(7)).commit();
        // A last view 7 days back still gives no upsell, while 9 days back does; 8 days is not
        // checked.
        assertFalse(SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(home));
        sub.edit().putLong("last_view", now - TimeUnit.DAYS.toMillis(9)).commit();
        assertTrue(SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(home));
        assertEquals("Timed_Upsell_Free", BillingManager.getInstance().entryPoint);

        // Paid state set by the test alone.
        BillingManager.getInstance().purchases = new ArrayList(Collections.singletonList(
                new Purchase("{\"productId\":\"melvovio_annual\",\"purchaseToken\":\"t\"}", "")));
        // A held subscription blocks the upsell, and the same call records both history flags
        // asserted below.
        assertFalse(SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(home));
        assertTrue(sub.getBoolean("known_free_trial", false));
        assertTrue(sub.getBoolean("has_subscribed_before", false));

        // Lapsed: flagged, and no upsell within the frequency days of the last known subscription.
        BillingManager.getInstance().purchases = new ArrayList();
        // The purchases were emptied after one was held, so the call flags a lapse. The lapse is
        // recent, which keeps the upsell off.
        assertFalse(SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(home));
        assertTrue(sub.getBoolean("has_subscriber_lapsed", false));
    }
}
