package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.navigation.LocationSettingsListener;
import app.navigation.LocationState;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityObserverTest {

    /** J4: with location permission the user is looked for; a settings result with location off fails the search and the splash goes on. */
    @Test
    public void locatingTheUserResolvesTheSplash() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = App.startHome().get();
        assertEquals(LocationState.FIND_USER, home.mainViewModel.getLocationState().getValue());
        assertEquals(View.VISIBLE, home.findViewById(R.id.location_update_layout).getVisibility());
        LocationSettingsResponse off = new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                new LocationSettingsStates(false, false, false, true, true, false)));
        new LocationSettingsListener(home.mainViewModel, home, null).onComplete(Tasks.forResult(off));
        App.idle(3000);
        assertEquals(LocationState.FAILED, home.mainViewModel.getLocationState().getValue());
        assertTrue(home.locationController.locationResolved);
        assertEquals(View.GONE, home.findViewById(R.id.location_update_layout).getVisibility());
    }

    /** J5: the search screen brings the search toolbar and back button; the search sheet fades out near the top. */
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
