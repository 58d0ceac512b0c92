/*
 * Opens search with To as the edited end, sets a pending place directly in the route view model,
 * then closes the sheet with the back button and checks that closing used the place and cleared
 * it.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.RouteDirection;
import app.transit.model.Place;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class SheetCallbackTest {

    /** When the search sheet closes, the place chosen in search becomes the edited end and search leaves the back stack. */
    @Test
    public void closingSearchAppliesThePendingPlace() {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        // Direction is set before search opens so that the pending place lands on To rather than
        // From.
        home.routeViewModel.getDirection().setValue(RouteDirection.TO);
        home.searchHint.performClick();
        App.idle(1000);
        // The place is set after search has opened, because closing the sheet is the step that
        // applies it and resets it to null.
        home.routeViewModel.pendingPlace = new Place("CEN");
        home.backButton.performClick();
        App.idle(1500);
        assertEquals("CEN", home.routeViewModel.getToName());
        assertNull(home.routeViewModel.pendingPlace);
        assertNotEquals("search", home.mainViewModel.activeFragment().getValue());
    }
}
