package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SplashRevealTest {

    /** J2, J3: the splash fades out and the map screen with the search bar comes up. */
    @Test
    public void splashGivesWayToTheMap() {
        log.Logger2.enabled = true;
        ShadowLog.stream = System.out;
        HomeActivity home = App.startHome().get();
        App.idle(6000);
        assertEquals(View.GONE, home.findViewById(R.id.location_update_layout).getVisibility());
        assertEquals(View.VISIBLE, home.topCard.getVisibility());
    }
}
