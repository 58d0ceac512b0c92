/*
 * One Robolectric test that FragmentNavigator.showSearch puts SearchFragment into the search
 * sheet. It checks the back stack name "search", the view model's active fragment and the drawer
 * lock. popToRoot then empties the back stack and makes the map active again.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.SearchFragment;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    /** Search goes into its sheet under a named back stack entry with the drawers locked; popToRoot returns to the map. */
    @Test
    public void showSearchThenPopToRoot() {
        HomeActivity home = App.startHome().get();
        FragmentNavigator navigator = home.navigator;
        navigator.showSearch();
        // Fragment transactions and observers run during the 500 ms idle.
        App.idle(500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content) instanceof SearchFragment);
        assertEquals("search", navigator.currentBackStackName());
        assertEquals("search", home.mainViewModel.activeFragment().getValue());
        // While search is open the left drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.drawerLayout.getDrawerLockMode(navigator.leftNavigationView));
        navigator.popToRoot();
        App.idle(500);
        // popToRoot leaves no back stack entries at all, not just one fewer.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("map", home.mainViewModel.activeFragment().getValue());
    }
}
