package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManagerTest;
import com.melvovio.isubway.app.HomeActivity;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class AdRefreshSchedulerTest {
    private static final String[] REMOTE = {"ad_interstitial_blended_mode", "ad_interstitial_refresh_enabled", "ad_interstitial_refresh_seconds", "ad_interstitial_backoff_seconds"};

    @After
    public void tearDown() throws Exception {
        for (String key : REMOTE) {
            BlendedAdManagerTest.setRemote(key, null);
        }
    }

    /** With blended mode off and refresh on, the ad set-up starts the refresh timer from remote config; it shows an interstitial, and the per-period cap (1) stops the next. */
    @Test
    public void adSetupStartsNormalRefreshUpToCap() throws Exception {
        HomeActivity activity = App.startHome().get();
        String[] values = {"false", "true", "5", "5"};
        for (int i = 0; i < REMOTE.length; i++) {
            BlendedAdManagerTest.setRemote(REMOTE[i], values[i]);
        }
        AdManager.interstitialInitialised = false;
        AdStateManager.instance = null;
        InterstitialManager.instance = null;
        SharedPreferences prefs = activity.getSharedPreferences("AdvertisingPreferences", 0);
        // One ad already seen this period.
        prefs.edit().clear().putLong("NumberOfAdsForInterstitialPeriod", 1).commit();
        SharedPreferences g0 = activity.getSharedPreferences("g0", 0);
        g0.edit().clear().commit();

        AdManager.initInterstitials(activity);
        App.idle(6000);
        App.idleUntil(() -> g0.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        assertTrue(g0.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        assertEquals(2, prefs.getLong("NumberOfAdsForInterstitialPeriod", 0));
        // Over the cap: no timer restarts, so no further ad comes.
        g0.edit().clear().commit();
        App.idle(20000);
        assertEquals(2, prefs.getLong("NumberOfAdsForInterstitialPeriod", 0));
    }

    /** Each dismissal counts towards the per-period cap; under it the timer restarts and its end requests an ad, over it the timer stops. */
    @Test
    public void dismissalsCountTowardsCapAndTimerRequestsAd() {
        HomeActivity activity = App.startHome().get();
        SharedPreferences prefs = activity.getSharedPreferences("AdvertisingPreferences", 0);
        prefs.edit().clear().commit();
        activity.getSharedPreferences("g0", 0).edit().clear().commit();
        AdRefreshScheduler scheduler = new AdRefreshScheduler();
        scheduler.activityRef = new WeakReference<>(activity);
        scheduler.adService = () -> true;
        scheduler.backoffSeconds = 10;
        scheduler.maxAdsPerPeriod = 2;

        scheduler.onInterstitialDismissed();
        scheduler.onInterstitialDismissed();
        assertEquals(2, prefs.getLong("NumberOfAdsForInterstitialPeriod", 0));
        assertTrue(prefs.getLong("DateOfPrimaryInterstitialForPeriod", 0) > 0);
        AdCountdownTimer timer = scheduler.refreshTimer;
        App.idle(11000);
        // The timer's end asked for an ad, which was shown; its dismissal is over the cap, so no timer restarts.
        assertTrue(scheduler.shown);
        assertEquals(3, prefs.getLong("NumberOfAdsForInterstitialPeriod", 0));
        assertTrue(timer == scheduler.refreshTimer);
    }
}
