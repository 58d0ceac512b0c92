/*
 * Checks CampaignManager's preload: one interstitial is loaded and kept without being shown, a
 * repeated preload reuses it, and a subscriber gets no load.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class CampaignManagerTest {

    @After
    public void tearDown() {
        // AdStateManager is a shared singleton, so the subscriber flag set in the test would
        // otherwise carry into later tests.
        AdStateManager.getInstance().subscriber = false;
    }

    /** A preload loads one ad and keeps it unshown; a second preload keeps that ad, and subscribers load nothing. */
    @Test
    public void preloadKeepsOneAdAndSkipsSubscribers() {
        HomeActivity activity = App.startHome().get();
        // Clearing the singletons makes getInstance build fresh managers with no ad or backoff
        // left by earlier tests.
        CampaignManager.instance = null;
        AdBackoff.instance = null;
        AdStateManager.getInstance().subscriber = false;
        int[] shown = {0};
        AdCallback listener = new AdCallback() {
            @Override
            public void onInterstitialShown() {
                shown[0]++;
            }
        };
        CampaignManager manager = CampaignManager.getInstance();

        manager.preLoadCampaign(activity, listener);
        App.idleUntil(() -> manager.interstitial != null && manager.interstitial.interstitialAd != null);
        InterstitialController first = manager.interstitial;
        Object ad = first.interstitialAd;
        assertNotNull(ad);
        assertEquals(0, shown[0]);

        App.idle(6000);
        manager.preLoadCampaign(activity, listener);
        App.idle(100);
        // The same controller and ad object after the second call show that the preload reused the
        // kept ad instead of loading another.
        assertSame(first, manager.interstitial);
        assertSame(ad, first.interstitialAd);

        // Dropping the kept ad first means that only the subscriber check can keep the
        // interstitial null at the end; with the ad still in place the assertion would pass
        // anyway.
        manager.interstitial = null;
        AdStateManager.getInstance().subscriber = true;
        App.idle(6000);
        manager.preLoadCampaign(activity, listener);
        App.idle(100);
        assertEquals(null, manager.interstitial);
        assertEquals(0, shown[0]);
    }
}
