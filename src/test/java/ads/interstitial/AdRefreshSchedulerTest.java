package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class AdRefreshSchedulerTest {

    /** J88: each dismissal counts towards the per-period cap; under it the timer restarts and its end requests an ad, over it the timer stops. */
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
