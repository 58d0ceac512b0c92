/*
 * Runs the home screen's search sheet under Robolectric against the test app's places. The tests
 * cover opening the sheet, filtering and ranking results, highlighting the matched text, applying
 * a pick as the route destination, and where the input sits on screen. Each click or text change
 * is followed by an idle of the main looper, so the fragment's updates have landed before anything
 * is asserted.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.ClusterState;
import place.Place;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** The search field opens the list of places, a query ranks and marks the matches, a pick becomes the destination. */
    @Test
    public void searchListsRanksAndAppliesThePick() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.search_hint).performClick();
        App.idle(1000);
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);
        // With no query, the adapter lists all 14 places of the test data.
        assertEquals(14, search.adapter.getItemCount());

        // "bo" is inside "Harbour" but starts "Botanic Garden": the start ranks first
        ((EditText) home.findViewById(R.id.search_input)).setText("bo");
        App.idle(1000);
        assertEquals("Botanic Garden", ((Place) search.adapter.items.get(0)).getName());
        assertTrue(search.adapter.items.size() > 1);
        // Measures and lays out the list by hand at 320 by 470 px, because the RecyclerView
        // creates no view holders until layout and findViewHolderForAdapterPosition would return
        // null.
        search.resultsView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        search.resultsView.layout(0, 0, 320, 470);
        ResultViewHolder row = (ResultViewHolder) search.resultsView.findViewHolderForAdapterPosition(0);
        // Exactly one StyleSpan must overlap the first two characters, the "Bo" that the query
        // matched.
        assertEquals(1, ((Spanned) row.nameView.getText()).getSpans(0, 2, StyleSpan.class).length);

        row.itemView.performClick();
        App.idle(2000);
        // The pick must set a ClusterState whose destination is station HIL with place 503, and
        // the search entry must no longer be on top of the back stack.
        ClusterState selection = (ClusterState) home.routeViewModel.getSelection().getValue();
        assertEquals("HIL", selection.to.id);
        assertEquals("503", selection.to.poi.getId());
        assertNotEquals("search", home.navigator.currentBackStackName());
    }

    /** While searching, the field stays on show over the expanded search sheet, above the results. */
    @Test
    public void searchFieldShowsWhileSearching() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.search_hint).performClick();
        App.idle(1000);
        ((EditText) home.findViewById(R.id.search_input)).setText("cen");
        App.idle(1000);
        View input = home.findViewById(R.id.search_input);
        int[] field = new int[2];
        int[] results = new int[2];
        // Compares window coordinates: the field's top must be on screen, and its top plus its
        // height must not pass the top of the results.
        input.getLocationInWindow(field);
        home.findViewById(R.id.search_results).getLocationInWindow(results);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.searchSheetBehavior.getState());
        assertTrue(input.isShown() && field[1] >= 0 && field[1] + input.getHeight() <= results[1]);
        // the field is drawn over the search sheet, which fills the window
        ViewGroup coordinator = home.findViewById(R.id.home_coordinator);
        // A higher child index in the coordinator is drawn later, so placing the top card's parent
        // after the search sheet draws the field on top.
        assertTrue(coordinator.indexOfChild((View) home.topCard.getParent()) > coordinator.indexOfChild(home.findViewById(R.id.search_sheet)));
    }
}
