package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.navigation.LocationState;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityObserverTest {

    /** With location permission the user is looked for; the settings check failing (no Play services here) fails the search, the splash goes and the map screen shows. */
    @Test
    public void locatingTheUserResolvesTheSplash() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = App.startHome().get();
        App.idleUntil(() -> home.findViewById(R.id.location_update_layout).getVisibility() == View.GONE);
        assertEquals(LocationState.FAILED, home.mainViewModel.getLocationState().getValue());
        assertTrue(home.locationController.locationResolved);
        assertEquals(View.GONE, home.findViewById(R.id.location_update_layout).getVisibility());
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(home.topCard.isShown() && home.topCard.getGlobalVisibleRect(seen) && seen.top >= 0);
    }

    /** The search screen brings the search toolbar and back button; the search sheet fades out near the top. */
    @Test
    public void homeReactsToActiveFragmentAndSheetOffset() {
        HomeActivity home = App.startHome().get();
        home.mainViewModel.activeFragment().setValue("search");
        assertEquals(View.VISIBLE, home.backButton.getVisibility());
        assertEquals(1.0f, home.searchInput.getAlpha(), 0.001f);
        home.mainViewModel.activeFragment().setValue("map");
        assertEquals(View.GONE, home.backButton.getVisibility());
        home.mainViewModel.getRouteSlideOffset().setValue(0.9f);
        assertEquals(0.5f, home.sheet.getAlpha(), 0.01f);
        home.mainViewModel.getRouteSlideOffset().setValue(0.97f);
        assertEquals(0.0f, home.sheet.getAlpha(), 0.001f);
    }
}
