/*
 * Tests the shortcuts drawer and its station search under Robolectric. The cases are setting home,
 * a toast for a shortcut off the network, edit-mode removal, picking the same station again,
 * loading a stored list with a cleared entry, and showing a place's current name. Tests seed
 * storage through the ResultKt helpers, ShortcutViewModel or the prefs file before home starts.
 * They then open the drawer and click rows fetched with row. The home card sits at position 0 and
 * saved shortcuts follow it.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.navigation.ClusterState;
import testing.App;
import uk.co.mxdata.madridmetro.R;
import util.ResultKt;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsFragmentTest {

    /**
     * Lays the list out at 320 by 1000 px before the lookup, because a RecyclerView has no view
     * holders until layout and the lookup would return null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the left button and idles 1 s so the drawer's fragment is attached in left_container
     * before it is cast.
     */
    private static ShortcutsFragment openDrawer(HomeActivity home) {
        home.findViewById(R.id.left_button).performClick();
        App.idle(1000);
        return (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
    }

    /** An unset home card opens the home search; the pick is saved as home and opened as the destination. */
    @Test
    public void choosingHomeSavesItAndHeadsThere() {
        HomeActivity home = App.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(home);
        // With nothing saved, the adapter still has two items, and row 0 holds the home card
        // clicked next.
        assertEquals(2, shortcuts.shortcutsAdapter.getItemCount());
        row(shortcuts.shortcutsRecycler, 0).itemView.findViewById(R.id.shortcuts_item_home_layout).performClick();
        App.idle(1000);

        ShortcutSearchFragment search = (ShortcutSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        assertEquals("Choose home", search.searchInputLayout.getHint().toString());
        search.searchText.setText("hill");
        App.idle(1000);
        row(search.resultList, 0).itemView.performClick();
        App.idle(1000);

        // Home is stored as JSON under ShortcutFavouriteHomePref; only its stationid field is
        // checked, and the empty default makes a missing write fail.
        String stored = home.getSharedPreferences(ResultKt.PREFS, Context.MODE_PRIVATE).getString("ShortcutFavouriteHomePref", "");
        assertTrue(stored, stored.contains("\"stationid\":\"HIL\""));
        assertEquals("HIL", ((ClusterState) home.routeViewModel.getSelection().getValue()).to.id);
        // The pick must close the drawer as well as set the destination.
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** A shortcut off the network only toasts; in edit mode it can be removed, and home cleared for good. */
    @Test
    public void unavailableShortcutToastsAndEditModeRemoves() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        HashMap<String, Shortcut> saved = new HashMap<>();
        // ZZZ is a station id absent from the test network, which produces the "not on this
        // network" toast below.
        saved.put("ZZZ", new Shortcut("ZZZ", "Old Quay", "ZZZ"));
        ResultKt.saveShortcuts(context, saved);
        new ShortcutViewModel().setHomeShortcut(context, new Shortcut("CEN", "Central", "CEN"));
        HomeActivity home = App.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(home);

        row(shortcuts.shortcutsRecycler, 1).itemView.findViewById(R.id.shortcuts_item_card_layout).performClick();
        App.idle(500);
        assertEquals("Old Quay is not on this network", ShadowToast.getTextOfLatestToast());
        // The selection may be null or a ClusterState; either way, no destination may be set after
        // the toast.
        assertNull(home.routeViewModel.getSelection().getValue() == null ? null : ((ClusterState) home.routeViewModel.getSelection().getValue()).to);

        shortcuts.editButton.performClick();
        App.idle(500);
        // In edit mode, row 1 shows a remove control, and a long press on the home card clears
        // home; both changes must reach storage, leaving no shortcuts and a null home value.
        row(shortcuts.shortcutsRecycler, 1).itemView.findViewById(R.id.shortcuts_item_remove).performClick();
        row(shortcuts.shortcutsRecycler, 0).itemView.findViewById(R.id.shortcuts_item_home_layout).performLongClick();
        App.idle(500);
        assertTrue(ResultKt.loadShortcuts(context).isEmpty());
        assertNull(new ShortcutViewModel().getHomeShortcut(context).getValue());
    }

    /** Editing a saved shortcut and picking the same station again keeps the shortcut. */
    @Test
    public void rechoosingSameStationKeepsShortcut() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        HashMap<String, Shortcut> saved = new HashMap<>();
        saved.put("CEN", new Shortcut("CEN", "Central", "CEN"));
        ResultKt.saveShortcuts(context, saved);
        HomeActivity home = App.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(home);
        shortcuts.editButton.performClick();
        App.idle(500);
        row(shortcuts.shortcutsRecycler, 1).itemView.findViewById(R.id.shortcuts_item_card_layout).performClick();
        App.idle(1000);

        ShortcutSearchFragment search = (ShortcutSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        // Opening a saved shortcut in edit mode hands its id, CEN, to the search as
        // existingCluster.
        assertEquals("CEN", search.existingCluster);
        search.searchText.setText("central");
        App.idle(1000);
        row(search.resultList, 0).itemView.performClick();
        App.idle(1000);
        // The shortcut must still be stored under CEN after the same station is picked again.
        assertTrue(ResultKt.loadShortcuts(context).containsKey("CEN"));
    }

    /** A cleared entry stored first in the list does not hide the shortcuts after it. */
    @Test
    public void clearedEntryKeepsLaterShortcuts() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences(ResultKt.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ResultKt.KEY_SHORTCUTS, "[{},{\"id\":\"CEN\",\"name\":\"Central\",\"stationid\":\"CEN\"}]").commit();
        HashMap<String, Shortcut> loaded = ResultKt.loadShortcuts(context);
        assertEquals(1, loaded.size());
        assertEquals("Central", loaded.get("CEN").label);
    }

    /** A saved place shortcut shows the place's current name, not the one stored when it was saved. */
    @Test
    public void placeShortcutShowsThePlaceName() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        HashMap<String, Shortcut> saved = new HashMap<>();
        // saved while the device was in Spanish, so the stored label is the translated name
        saved.put("501", new Shortcut("501", "Museo de la Ciudad", "MUS"));
        ResultKt.saveShortcuts(context, saved);
        HomeActivity home = App.startHome().get();
        ShortcutsFragment shortcuts = openDrawer(home);
        // Row 1 must show "City Museum", the name of place 501 now, not the stored "Museo de la
        // Ciudad" label.
        assertEquals("City Museum", ((ShortcutItemViewHolder) row(shortcuts.shortcutsRecycler, 1)).text.getText().toString());
    }
}
