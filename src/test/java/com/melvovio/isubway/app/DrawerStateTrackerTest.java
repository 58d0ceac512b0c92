/*
 * Robolectric tests of how the home screen's side buttons drive the drawers. rightButton opens the
 * About drawer on the right and leftButton the Shortcuts drawer on the left. Opening the right
 * drawer locks the left one closed until all drawers close. settle advances simulated time and
 * calls computeScroll so each slide reaches its end before the drawer state is checked.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class DrawerStateTrackerTest {

    /** The About button opens the right drawer and locks the left one, which closing unlocks; Shortcuts opens the left. */
    @Test
    public void aboutAndShortcutsButtonsOpenTheirDrawers() {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        FragmentNavigator navigator = home.navigator;
        // Opening the right drawer locks the left one closed.
        home.rightButton.performClick();
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(navigator.rightNavigationView));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.drawerLayout.getDrawerLockMode(navigator.leftNavigationView));
        // Because the left drawer is locked, its button has no effect while the right drawer is
        // open.
        home.leftButton.performClick();
        settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(navigator.leftNavigationView));
        // Closing all drawers releases the lock, and the left button then works.
        home.drawerLayout.closeDrawers();
        settle(home);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.drawerLayout.getDrawerLockMode(navigator.leftNavigationView));
        home.leftButton.performClick();
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(navigator.leftNavigationView));
    }

    /** Over a station card the Shortcuts and About buttons open their drawers into the window. */
    @Test
    public void buttonsOpenTheirDrawersOverAStationCard() {
        // The deep link opens the station card for "CEN". 2.5 s covers the 1.5 s delay after the
        // network loads.
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/to/CEN"))).get();
        App.idle(2500);
        FragmentNavigator navigator = home.navigator;
        assertTrue(navigator.isFragmentActive("station"));
        home.leftButton.performClick();
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(navigator.leftNavigationView));
        // A left edge of 0 means the left drawer is fully inside the window, not partly behind the
        // card.
        assertEquals(0, navigator.leftNavigationView.getLeft());
        home.drawerLayout.closeDrawers();
        settle(home);
        home.rightButton.performClick();
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(navigator.rightNavigationView));
        // The right drawer's right edge equals the layout width, so it is fully on screen.
        assertEquals(home.drawerLayout.getWidth(), navigator.rightNavigationView.getRight());
    }

    /** Runs the drawer's slide as frames would: Robolectric draws no frames. */
    private static void settle(HomeActivity home) {
        // 40 steps of 16 ms give 640 ms of simulated time; each computeScroll moves the drawer one
        // step of its slide.
        for (int i = 0; i < 40; i++) {
            App.idle(16);
            home.drawerLayout.computeScroll();
        }
    }
}
