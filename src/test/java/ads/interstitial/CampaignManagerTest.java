package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        AdStateManager.getInstance().subscriber = false;
    }

    /** J86: a preload requests one ad; after a no-fill the backoff holds a show back, and subscribers load nothing. */
    @Test
    public void preloadBacksOffAfterNoFillAndSkipsSubscribers() {
        HomeActivity activity = App.startHome().get();
        CampaignManager.instance = null;
        AdBackoff.instance = null;
        AdStateManager.getInstance().subscriber = false;
        int[] failed = {0};
        AdCallback listener = new AdCallback() {
            @Override
            public void onInterstitialFailed() {
                failed[0]++;
            }
        };
        CampaignManager manager = CampaignManager.getInstance();

        manager.preLoadCampaign(activity, listener);
        App.idle(100);
        assertEquals(1, failed[0]);
        assertEquals(1, AdBackoff.Companion.getInstance().failureCount);
        assertNull(manager.interstitial);

        manager.showCampaignNow(activity, listener, "interaction");
        App.idle(100);
        assertEquals(1, AdBackoff.Companion.getInstance().failureCount);

        AdStateManager.getInstance().subscriber = true;
        App.idle(6000);
        manager.preLoadCampaign(activity, listener);
        App.idle(100);
        assertEquals(1, AdBackoff.Companion.getInstance().failureCount);
        assertEquals(1, failed[0]);
    }
}
