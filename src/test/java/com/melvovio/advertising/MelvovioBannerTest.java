/*
 * Robolectric test that the home screen loads a banner into its bannerContainer and that
 * AdManager.removeAds takes it down again. Ad state lives in static fields of AdManager and
 * AdStateManager. The test clears those fields before starting, and the after-hook resets
 * adsRemoved and the state manager so other tests see ads enabled.
 */
package com.melvovio.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adconfig.AdConfig;
import ads.interstitial.AdStateManager;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class MelvovioBannerTest {

    @After
    public void tearDown() {
        // removeAds below sets adsRemoved, so it is cleared here; without this, every later test
        // would start with ads off.
        AdManager.adsRemoved = false;
        AdStateManager.instance = null;
    }

    /** The home screen shows the loaded banner at the bottom of the window; removing ads clears it and its height. */
    @Test
    public void bannerPlacedThenRemoved() {
        // Static state is cleared before the activity starts; interstitialInitialised is set to
        // false so ad initialisation runs again for this activity.
        AdManager.adsRemoved = false;
        AdManager.interstitialInitialised = false;
        AdStateManager.instance = null;
        // A returning user who has been through onboarding
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", true).commit();
        HomeActivity activity = App.startHome().get();
        App.idle(3000);
        // The banner is created and attached asynchronously, so the test polls until both the
        // field and the single container child are in place.
        App.idleUntil(() -> activity.banner != null && activity.bannerContainer.getChildCount() == 1);
        assertNotNull(activity.banner);
        assertEquals("local-banner", AdConfig.bannerId);
        assertEquals(1, activity.bannerContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        TextView ad = (TextView) activity.banner.adView.getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        // The ad's top in window coordinates plus its height must equal the decor view height, so
        // its bottom edge is flush with the window bottom.
        int[] at = new int[2];
        ad.getLocationInWindow(at);
        assertEquals(activity.getWindow().getDecorView().getHeight(), at[1] + ad.getHeight());

        // A non-zero height is set first so the final assertion proves that removeAds resets it to
        // 0.
        activity.mainViewModel.getAdBannerHeight().setValue(50);
        AdManager.removeAds();
        assertEquals(View.GONE, activity.bannerContainer.getVisibility());
        assertEquals(0, activity.bannerContainer.getChildCount());
        assertEquals(Integer.valueOf(0), activity.mainViewModel.getAdBannerHeight().getValue());
    }
}
