/*
 * Starts the application named in the manifest and then the home activity, and checks that the map
 * fragment was added under its tag and the search bar is visible.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /** The manifest's application starts, then the launcher's home screen with the network map and search. */
    @Test
    public void launcherShowsTheMapScreen() {
        // The runner creates the application before any activity starts, so its type is checked
        // first.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SubwayApplication);
        HomeActivity home = App.startHome().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("melvovioMap"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_bar).getVisibility());
    }
}
