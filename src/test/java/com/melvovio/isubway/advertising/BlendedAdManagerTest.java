package com.melvovio.isubway.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.interstitial.AdBackoff;
import ads.interstitial.AdCallback;
import ads.interstitial.AdStateManager;
import ads.interstitial.AdTrigger;
import ads.interstitial.CampaignManager;
import config.RemoteConfig;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class BlendedAdManagerTest {

    public static void setRemote(String key, String value) throws Exception {
        Field f = RemoteConfig.class.getDeclaredField("fetched");
        f.setAccessible(true);
        Map<String, String> fetched = (Map<String, String>) f.get(RemoteConfig.getInstance());
        if (value == null) {
            fetched.remove(key);
        } else {
            fetched.put(key, value);
        }
    }

    @After
    public void tearDown() throws Exception {
        setRemote("ad_interstitial_blended_mode", null);
    }

    /** J85: an interaction shows an interstitial unless blocked or one was shown in the last 30 s; its dismissal saves the time. */
    @Test
    public void interactionShowsUnlessBlockedOrJustShown() throws Exception {
        HomeActivity activity = App.startHome().get();
        setRemote("ad_interstitial_blended_mode", "true");
        BlendedAdManager.instance = null;
        AdStateManager.instance = null;
        CampaignManager.instance = null;
        AdBackoff.instance = null;
        int[] shown = {0, 0};
        AdCallback listener = new AdCallback() {
            @Override
            public void onInterstitialShown() {
                shown[0]++;
            }

            @Override
            public void onInterstitialDismissed() {
                shown[1]++;
            }
        };
        activity.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("InterstitialBackoff", 5).commit();
        SharedPreferences m = activity.getSharedPreferences("m", 0);

        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.BLOCKED_MODE, listener);
        App.idle(1000);
        assertTrue(CampaignManager.getInstance().blocked);

        m.edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 10000).commit();
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MAJOR_INTERACTION, listener);
        App.idle(1000);
        assertFalse(CampaignManager.getInstance().blocked);
        assertEquals(0, shown[0]);

        long before = System.currentTimeMillis() - 31000;
        m.edit().putLong("LAST_CAMPAIGN_TIME", before).commit();
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MINOR_INTERACTION, listener);
        App.idle(1000);
        assertEquals(1, shown[0]);
        assertEquals(1, shown[1]);
        App.idleUntil(() -> m.getLong("LAST_CAMPAIGN_TIME", 0) > before);
        assertTrue(m.getLong("LAST_CAMPAIGN_TIME", 0) > before);
    }
}
