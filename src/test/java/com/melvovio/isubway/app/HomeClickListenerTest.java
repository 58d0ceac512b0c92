/*
 * Drives the home screen's swap button and search hint through real clicks and checks the effects
 * on the route view model, the fragment manager and the tooltip preferences. The swap runs twice:
 * once comparing the direction value by reference, once with both ends set so the names can be
 * compared. Search is tapped twice, and the second tap must raise the tap count without adding a
 * back-stack entry.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.ClusterState;
import app.search.SearchFragment;
import app.transit.model.Place;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeClickListenerTest {

    /** Swap exchanges From and To (or the edited end), and a tap on the search card opens search once. */
    @Test
    public void swapAndSearchTaps() {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        // initPrefs has to run before prefs is read; the count is taken as a baseline so the later
        // check is relative to whatever value was stored.
        tooltips.TooltipManager.getInstance().initPrefs(home);
        int tapped = tooltips.TooltipManager.getInstance().prefs.getInt("search_tapped_count", 0);
        // The != below compares references, so it only needs the swap to set a new value object.
        Object direction = home.routeViewModel.getDirection().getValue();
        home.swapDirectionButton.performClick();
        assertTrue(direction != home.routeViewModel.getDirection().getValue());
        // With both ends set, a swap exchanges them: From NOR and To CEN become From CEN and To
        // NOR.
        ClusterState ends = new ClusterState();
        ends.from = new Place("NOR");
        ends.to = new Place("CEN");
        home.routeViewModel.getSelection().setValue(ends);
        home.swapDirectionButton.performClick();
        assertEquals("CEN", home.routeViewModel.getFromName());
        assertEquals("NOR", home.routeViewModel.getToName());

        home.searchHint.performClick();
        App.idle(500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content) instanceof SearchFragment);
        assertEquals("search", home.mainViewModel.activeFragment().getValue());
        // The back-stack size after the first opening is the baseline for the second tap.
        int entries = home.getSupportFragmentManager().getBackStackEntryCount();
        home.searchHint.performClick();
        App.idle(500);
        assertEquals(tapped + 1, tooltips.TooltipManager.getInstance().prefs.getInt("search_tapped_count", 0));
        assertEquals(entries, home.getSupportFragmentManager().getBackStackEntryCount());
    }
}
