/*
 * Drives the station card under Robolectric. Each test starts the home screen, puts station CEN
 * into the route view model's selection and waits until the card in the bottom sheet has filled
 * its departure board. The tests then click the card's buttons and read its views and view models
 * directly, checking visibility, text and stored data. Loss of network comes from the shadow
 * ConnectivityManager. The waits mix real sleeps with idling the main looper, because the board
 * fills in without blocking the test thread.
 */
package app.departures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.navigation.ClusterState;
import app.transit.model.Place;
import model.Service;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class StationFragmentTest {

    /**
     * Set by openCentral, and read afterwards for the activity's view models, sheets and strings.
     */
    private HomeActivity home;

    /** Starts the app and taps station CEN on the map (what the map's station tap sets), up to its board. */
    private StationFragment openCentral() throws InterruptedException {
        home = App.startHome().get();
        // The selection is copied, changed and set back whole, so the selection LiveData hands its
        // observers a new value.
        ClusterState selection = home.routeViewModel.copySelection();
        selection.from = new Place("CEN");
        home.routeViewModel.getSelection().setValue(selection);
        // One second of idling lets the selection take effect before the card is looked up in
        // bottom_sheet_content.
        App.idle(1000);
        StationFragment card = (StationFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_content);
        assertNotNull(card);
        waitForBoard(card);
        return card;
    }

    private static void waitForBoard(StationFragment card) throws InterruptedException {
        // Polls until the adapter holds at least one group, for at most 100 rounds of 50 ms real
        // sleep plus 100 ms of idle. If the board never fills, the loop simply ends and the test
        // carries on with an empty board.
        for (int i = 0; i < 100 && card.departuresAdapter.groups.isEmpty(); i++) {
            Thread.sleep(50);
            App.idle(100);
        }
        // An exact 1000 by 4000 measure and layout makes the recycler create its row views, so
        // that getChildAt in headers and in the toggle test finds them.
        card.departuresRecycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        card.departuresRecycler.layout(0, 0, 1000, 4000);
    }

    private static List<String> headers(StationFragment card) {
        List<String> names = new ArrayList<>();
        // Only rows the recycler has laid out as children are read, so this sees the headers that
        // fit in its height.
        for (int i = 0; i < card.departuresRecycler.getChildCount(); i++) {
            names.add(((TextView) card.departuresRecycler.getChildAt(i).findViewById(R.id.item_departure_header_station_name)).getText().toString());
        }
        return names;
    }

    /** A tapped station opens its card with name, a chip for each of its lines and the live board grouped by direction, and the card stays up. */
    @Test
    public void stationCardShowsLinesAndBoard() throws Exception {
        StationFragment card = openCentral();
        List<Integer> states = new ArrayList<>();
        // Records every sheet state set from this point on; the last assertion checks that none of
        // them was STATE_HIDDEN during the 3000 ms idle.
        home.mainViewModel.getStationSheetState().observeForever(states::add);
        App.idle(3000);

        assertEquals("station", home.mainViewModel.activeFragment().getValue());
        assertEquals("Central", card.stationNameView.getText().toString());
        // The line panel holds one row of chips; of that row's three children, the test checks the
        // line codes at positions 1 and 2.
        LinearLayout chips = (LinearLayout) card.linePanel.getChildAt(0);
        assertEquals(1, card.linePanel.getChildCount());
        assertEquals(3, chips.getChildCount());
        assertEquals("L1", ((LineView) chips.getChildAt(1)).service.code);
        assertEquals("L2", ((LineView) chips.getChildAt(2)).service.code);
        // a line whose colour is given but empty gets the plain grey badge
        assertEquals(Color.GRAY, LineView.lineColour(new Service(new JSONObject("{code:L3,line_background_color:''}"))));

        // Four direction groups are expected; containsAll checks the header names in any order.
        assertEquals(4, card.departuresAdapter.groups.size());
        assertTrue(headers(card).containsAll(List.of("Southfield", "Northgate", "Eastend", "Westpark")));
        assertEquals(View.VISIBLE, card.departuresRecycler.getVisibility());
        assertEquals(View.VISIBLE, card.refreshButton.getVisibility());
        assertEquals(home.getString(R.string.departure_update_just_now), card.refreshButtonHint.getText().toString());
        // the card neither hides nor reloads itself once up
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.stationSheetBehavior.getState());
        assertTrue(states.toString(), !states.contains(BottomSheetBehavior.STATE_HIDDEN));
    }

    /** A tap on a group header unfolds its rows (line, destination, times), a second tap folds them. */
    @Test
    public void groupHeaderTogglesRows() throws Exception {
        StationFragment card = openCentral();
        View group = card.departuresRecycler.getChildAt(0);
        ViewGroup rows = group.findViewById(R.id.item_departure_child_layout);
        assertEquals(View.GONE, rows.getVisibility());

        group.findViewById(R.id.item_Departure_header_view).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
        View row = rows.getChildAt(0);
        // The first row's destination text must equal the destination of the first group's
        // direction.
        assertEquals(card.departuresAdapter.groups.get(0).directionGroup.getDestination(),
                ((TextView) row.findViewById(R.id.item_departure_station_name)).getText().toString());
        assertTrue(List.of("Red Line", "Blue Line").contains(((TextView) row.findViewById(R.id.item_departure_line_name)).getText().toString()));
        String first = ((TextView) row.findViewById(R.id.item_departure_first_time_text)).getText().toString();
        // Accepts a due marker, minutes with an optional hours part, or a clock time: Due, 1 min,
        // 1 h 5 mins and 14:05 all match, while 5 minutes does not.
        assertTrue(first, first.matches("Due|(\\d+ h )?\\d+ mins?|\\d\\d:\\d\\d"));

        group.findViewById(R.id.item_Departure_header_view).performClick();
        assertEquals(View.GONE, rows.getVisibility());
    }

    /** Refresh reloads the board; without network, refresh and try again show the offline panel and load nothing. */
    @Test
    public void refreshReloadsOrShowsOffline() throws Exception {
        StationFragment card = openCentral();
        Long first = card.stationInfoViewModel.getLastUpdated().getValue();
        // A short sleep lets the reload's timestamp be strictly greater than the first one.
        Thread.sleep(5);
        card.refreshButton.performClick();
        for (int i = 0; i < 100 && first.equals(card.stationInfoViewModel.getLastUpdated().getValue()); i++) {
            Thread.sleep(50);
            App.idle(100);
        }
        assertTrue(card.stationInfoViewModel.getLastUpdated().getValue() > first);
        assertEquals(4, card.departuresAdapter.groups.size());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow connectivity manager report no connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        App.idle(1000);
        // Read after the network is gone, so the comparison below shows that neither click loaded
        // anything.
        Long loaded = card.stationInfoViewModel.getLastUpdated().getValue();
        card.refreshButton.performClick();
        card.tryAgainButton.performClick();
        // The real sleep plus idling gives any background load time to finish before the timestamp
        // is compared.
        Thread.sleep(300);
        App.idle(1000);
        assertEquals(loaded, card.stationInfoViewModel.getLastUpdated().getValue());
        assertEquals(View.VISIBLE, card.departureErrorLayout.getVisibility());
        assertEquals(home.getString(R.string.no_internet_connection), card.departureErrorTitle.getText().toString());
    }

    /** "add shortcut" on the card stores the station as a shortcut and marks the card's title. */
    @Test
    public void addShortcutFromCard() throws Exception {
        StationFragment card = openCentral();
        card.addShortcutButton.performClick();
        App.idle(500);

        // Shortcuts are kept in a map keyed by station id, each holding a Shortcut with a label.
        HashMap shortcuts = card.shortcutViewModel.getShortcutsMap(home).getValue();
        assertTrue(shortcuts.containsKey("CEN"));
        assertEquals("Central", ((app.shortcuts.Shortcut) shortcuts.get("CEN")).label);
        // Index 0 of getCompoundDrawables is the left drawable; a non-null one there is the mark
        // on the title.
        assertNotNull(card.stationNameView.getCompoundDrawables()[0]);
        assertEquals(View.GONE, card.addShortcutButton.getVisibility());
    }
}
