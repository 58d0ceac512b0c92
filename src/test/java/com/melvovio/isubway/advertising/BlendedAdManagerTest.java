/*
 * Tests of the blended interstitial flow through BlendedAdManager.triggerBlendedInterstitial.
 * setRemote injects remote config values by writing into RemoteConfig's private "fetched" map.
 * Before triggering, the tests null the static singletons (BlendedAdManager, CampaignManager,
 * AdStateManager and others) so each is rebuilt under the new config. Timing is steered through
 * "LAST_CAMPAIGN_TIME" in the "m" preferences, and the value under the same key in "g0" is used to
 * wait for a dismissal.
 */
package com.melvovio.isubway.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;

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
import ads.interstitial.InterstitialRefreshManager;
import app.navigation.ClusterState;
import app.transit.model.Place;
import config.RemoteConfig;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class BlendedAdManagerTest {

    /**
     * A null value removes the key; any other value overrides it. The map on the shared
     * RemoteConfig instance is changed in place, so the value stays visible to all later lookups
     * until removed.
     */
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
        // Removes the blended-mode override so later tests read the config without it.
        setRemote("ad_interstitial_blended_mode", null);
    }

    /** An interaction shows an interstitial unless blocked or one was shown in the last 30 s; its dismissal saves the time. */
    @Test
    public void interactionShowsUnlessBlockedOrJustShown() throws Exception {
        HomeActivity activity = App.startHome().get();
        // The home screen starts first; the singletons are then nulled so they are rebuilt with
        // blended mode on.
        setRemote("ad_interstitial_blended_mode", "true");
        BlendedAdManager.instance = null;
        AdStateManager.instance = null;
        CampaignManager.instance = null;
        AdBackoff.instance = null;
        // The array lets the anonymous callback count events from inside its methods: index 0
        // counts shows and index 1 counts dismissals.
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
        // A stored value under "InterstitialBackoff" is seeded before the first trigger.
        activity.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("InterstitialBackoff", 5).commit();
        SharedPreferences m = activity.getSharedPreferences("m", 0);

        // A BLOCKED_MODE trigger only marks the campaign manager blocked.
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.BLOCKED_MODE, listener);
        App.idle(1000);
        assertTrue(CampaignManager.getInstance().blocked);

        // The last campaign was 10 s ago, inside the 30 s window. The major interaction clears the
        // block but shows nothing, so shown[0] stays 0.
        m.edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 10000).commit();
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MAJOR_INTERACTION, listener);
        App.idle(1000);
        assertFalse(CampaignManager.getInstance().blocked);
        assertEquals(0, shown[0]);

        // 31 s ago is just past the 30 s window, so the minor interaction shows one interstitial
        // and it is dismissed (shown becomes 1 and 1).
        long before = System.currentTimeMillis() - 31000;
        m.edit().putLong("LAST_CAMPAIGN_TIME", before).commit();
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MINOR_INTERACTION, listener);
        App.idle(1000);
        assertEquals(1, shown[0]);
        assertEquals(1, shown[1]);
        // The dismissal time is saved asynchronously, so the test waits until the stored time
        // moves past `before`.
        App.idleUntil(() -> m.getLong("LAST_CAMPAIGN_TIME", 0) > before);
        assertTrue(m.getLong("LAST_CAMPAIGN_TIME", 0) > before);
    }

    /** Under the remote defaults: the start shows one interstitial and starts the blended timer; a station tap shows the next once the 300 s backoff is over. */
    @Test
    public void defaultsShowInterstitialsAtStartAndOnStationTap() {
        // Every singleton the start-up path touches is cleared so the default config drives a
        // fresh run.
        AdManager.interstitialInitialised = false;
        BlendedAdManager.instance = null;
        CampaignManager.instance = null;
        InterstitialRefreshManager.instance = null;
        OnboardingManager.instance = null;
        AdStateManager.instance = null;
        // A returning user who has been through onboarding
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", true).commit();
        HomeActivity home = App.startHome().get();
        SharedPreferences m = home.getSharedPreferences("m", 0);
        SharedPreferences dismissed = home.getSharedPreferences("g0", 0);
        // "g0" gets a non-zero time once the start interstitial has been dismissed, so the test
        // waits for that first.
        App.idleUntil(() -> dismissed.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        assertTrue(dismissed.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        // The refresh manager holds a reference to this home activity, which shows the blended
        // timer was started for it.
        assertSame(home, InterstitialRefreshManager.getInstance().activity.get());

        // 301000 ms is 301 s, one second past the 300 s backoff, so the next trigger is allowed.
        long backoffOver = System.currentTimeMillis() - 301000;
        m.edit().putLong("LAST_CAMPAIGN_TIME", backoffOver).commit();
        // "g0" is emptied so the wait below ends only on a new dismissal; the throttle's icon
        // cache is emptied as well before the tap.
        dismissed.edit().clear().commit();
        CampaignManager.getInstance().throttle.iconCache.clear();
        // Setting a copied selection whose start is station "CEN" acts as a station tap and opens
        // the station card.
        ClusterState selection = home.routeViewModel.copySelection();
        selection.from = new Place("CEN");
        home.routeViewModel.getSelection().setValue(selection);
        App.idleUntil(() -> dismissed.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
        assertEquals("station", home.mainViewModel.activeFragment().getValue());
        // The "m" time moving past backoffOver shows that a new interstitial ran after the tap.
        assertTrue(m.getLong("LAST_CAMPAIGN_TIME", 0) > backoffOver);
        assertTrue(dismissed.getLong("LAST_CAMPAIGN_TIME", 0) > 0);
    }
}
