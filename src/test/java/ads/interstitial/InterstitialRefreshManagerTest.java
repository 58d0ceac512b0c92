/*
 * Drives InterstitialRefreshManager in blended mode through AdManager.initInterstitials. It checks
 * that set-up stores the backoff and refresh interval and records the first period without a
 * countdown. Then, with the period start moved into the past, it checks that the countdown starts,
 * ends after the interval and leads to a shown campaign.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.advertising.BlendedAdManagerTest;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRefreshManagerTest {

    @After
    public void tearDown() throws Exception {
        // Remote values live outside the test's app state, so the blended flag is cleared to keep
        // it out of other tests.
        BlendedAdManagerTest.setRemote("ad_interstitial_blended_mode", null);
    }

    /** In blended mode the refresh takes backoff and timer from remote config, then counts down to a show after a backoff period. */
    @Test
    public void blendedRefreshCountsDownToShow() throws Exception {
        // A user who consented before: no form at start
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("ump", 0).edit().putInt("status", 3).commit();
        HomeActivity activity = App.startHome().get();
        BlendedAdManagerTest.setRemote("ad_interstitial_blended_mode", "true");
        // Resetting the initialised flag and the singletons makes initInterstitials run its whole
        // set-up again against the blended preferences.
        AdManager.interstitialInitialised = false;
        BlendedAdManager.instance = null;
        InterstitialRefreshManager.instance = null;
        CampaignManager.instance = null;
        OnboardingManager.instance = null;
        SharedPreferences prefs = activity.getSharedPreferences("AdvertisingPreferencesBlended", 0);
        // Both preference files are emptied so that the counts and times asserted below come only
        // from this run.
        prefs.edit().clear().commit();
        SharedPreferences m = activity.getSharedPreferences("m", 0);
        m.edit().clear().commit();

        AdManager.initInterstitials(activity);
        App.idle(100);
        InterstitialRefreshManager manager = InterstitialRefreshManager.getInstance();
        assertEquals(300, prefs.getLong("InterstitialBackoff", 0));
        assertEquals(60, manager.refreshIntervalSeconds);
        assertSame(activity, manager.activity.get());
        // First period: recorded with one ad, no countdown yet.
        assertEquals(1, prefs.getLong("NumberOfAdsForInterstitialPeriod", 0));
        assertNull(manager.countdownTimer);

        // A period start of 1 ms after the epoch lies far in the past, so checkRefreshState sees
        // the backoff period as over and starts a countdown.
        prefs.edit().putLong("DateOfPrimaryInterstitialForPeriod", 1).commit();
        manager.checkRefreshState();
        assertNotNull(manager.countdownTimer);
        // 61 s is just past the 60 s refresh interval, so the countdown finishes and the manager
        // drops its timer.
        App.idle(61000);
        assertNull(manager.countdownTimer);
        // The show follows the timer's end asynchronously, so the test waits until the campaign
        // time is written to the "m" preferences.
        App.idleUntil(() -> m.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        assertTrue(m.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
    }
}
