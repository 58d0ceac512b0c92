/*
 * Idles 3000 ms after start, then checks the splash's end state: the location controller's
 * animation is done, the splash layout is GONE, and the top card and right button are VISIBLE.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SplashRevealTest {

    /** The icon animation runs, the splash fades out over the shown map screen. */
    @Test
    public void splashGivesWayToTheMapScreen() {
        HomeActivity home = App.startHome().get();
        // Only the end state is asserted, so this wait must cover the whole icon animation and
        // fade.
        App.idle(3000);
        assertEquals(true, home.locationController.animationDone);
        assertEquals(View.GONE, home.findViewById(R.id.location_update_layout).getVisibility());
        assertEquals(View.VISIBLE, home.topCard.getVisibility());
        assertEquals(View.VISIBLE, home.rightButton.getVisibility());
    }
}
