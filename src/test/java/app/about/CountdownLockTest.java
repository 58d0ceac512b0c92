/*
 * Checks the campaign lock in AdStateManager. Opening the debug screen by long-pressing the About
 * city image sets campaignsBlocked, and popping that screen clears it.
 * CountdownLock.lockAndStartCountdown sets the same flag and clears it by itself once
 * CityPagerAdapter.COUNTDOWN_MS has passed.
 */
package app.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.interstitial.AdStateManager;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class CountdownLockTest {

    /** The debug screen holds the campaign lock while it is open; a lock with countdown releases itself after it. */
    @Test
    public void screensHoldCampaignLock() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        App.idle(300);
        home.findViewById(R.id.about_city_image).performLongClick();
        App.idle(300);
        assertTrue(AdStateManager.getInstance().campaignsBlocked);
        home.getSupportFragmentManager().popBackStackImmediate();
        App.idle(300);
        assertFalse(AdStateManager.getInstance().campaignsBlocked);

        CountdownLock.lockAndStartCountdown(home);
        App.idle(100);
        assertTrue(AdStateManager.getInstance().campaignsBlocked);
        // Together with the earlier 100 ms idle, COUNTDOWN_MS + 200 ms have passed since the lock
        // was taken, which leaves room for the release to run.
        App.idle(CityPagerAdapter.COUNTDOWN_MS + 100);
        assertFalse(AdStateManager.getInstance().campaignsBlocked);
    }
}
