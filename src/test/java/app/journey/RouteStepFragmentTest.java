/*
 * Tests the step-through pages of a route. Each test opens the home screen from a deep link from
 * WPK to SOU and lets the route card work out the route. It then reaches RouteStepFragment either
 * by tapping a line row in the schematic or through the Go control. Page text is read from the
 * step fragment's RouteLegFragment children, found either by pager position or by which one is
 * visible in the window. One test first replaces the origin with a place found by PlaceLookup, so
 * the route begins with a walk.
 */
package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.navigation.RouteViewModel;
import app.search.SearchFragment;
import data.PlaceLookup;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RouteStepFragmentTest {

    /** A tap on the first line row of the route opens the step pages: start, change, arrive, with their text. */
    @Test
    public void lineRowOpensTheStepPages() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/WPK/to/SOU"))).get();
        // Idling 2.5 s lets the deep link set both ends and the route be worked out before the
        // card is read.
        App.idle(2500);
        RouteSelectionFragment card =
                (RouteSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        // Measuring and laying out the schematic at 320 by 2000 creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        card.schematicList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        card.schematicList.layout(0, 0, 320, 2000);
        int lineRow = 0;
        // Takes the first schematic row of view type 4, which is the row this test taps.
        while (card.schematicAdapter.getItemViewType(lineRow) != 4) {
            lineRow++;
        }
        card.schematicList.findViewHolderForAdapterPosition(lineRow).itemView.performClick();
        App.idle(1500);

        Fragment steps = home.getSupportFragmentManager().findFragmentById(R.id.step_through_sheet_content);
        assertTrue(steps instanceof RouteStepFragment);
        RouteStepFragment stepFragment = (RouteStepFragment) steps;
        // Three step entries are expected, one for each page read below.
        assertEquals(3, stepFragment.stepData.legs.size());
        StringBuilder texts = new StringBuilder();
        for (int page = 0; page < 3; page++) {
            // Jumps without animation, so each page settles within the 300 ms idle.
            stepFragment.stepPager.setCurrentItem(page, false);
            App.idle(300);
            for (Fragment f : stepFragment.getChildFragmentManager().getFragments()) {
                // The pager can keep more than one page fragment alive, so only the one whose
                // position matches the current page is read. Each text is followed by a bar, which
                // gives the expected string its trailing bar.
                if (f instanceof RouteLegFragment && ((RouteLegFragment) f).position == page) {
                    texts.append(((RouteLegFragment) f).textView.getText()).append('|');
                }
            }
        }
        assertEquals("Start at Westpark\n\nTake 2 towards Central|Change at Central\n\nTake 1 towards Southfield|"
                + "Arrive at Southfield|", texts.toString());
    }

    /** The top bar's back moves the pages as their own buttons do; back and Done show, forward does not. */
    @Test
    public void topBarBackMovesThePages() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/WPK/to/SOU"))).get();
        RouteStepFragment steps = openSteps(home);
        // Two forward clicks go from page 0 to page 2, and the top bar's back then returns to page
        // 1, the change step checked below.
        steps.nextButton.performClick();
        App.idle(500);
        steps.nextButton.performClick();
        App.idle(500);
        home.stepThruBack.performClick();
        App.idle(1000);

        assertEquals("Change at Central\n\nTake 1 towards Southfield", shownText(steps).getText().toString());
        assertEquals(View.VISIBLE, home.stepThruBack.getVisibility());
        assertEquals(View.VISIBLE, home.stepThruDone.getVisibility());
        assertEquals(View.INVISIBLE, home.stepThruForward.getVisibility());
    }

    /** The first step's text shows whole on the collapsed step sheet in the 320x470 window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stepTextShowsWhole() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/WPK/to/SOU"))).get();
        RouteStepFragment steps = openSteps(home);

        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.stepSheetBehavior.getState());
        TextView text = shownText(steps);
        Rect shown = new Rect();
        text.getGlobalVisibleRect(shown);
        assertEquals("Start at Westpark\n\nTake 2 towards Central", text.getText().toString());
        // A visible-rect height equal to the text layout's height means no line of the text is cut
        // off by the window or the sheet.
        assertEquals(text.getLayout().getHeight(), shown.height());
    }

    /** A route from a place starts with a walk: the first step page reads aloud "Walk to ...", as its text shows, not "Take ...". */
    @Test
    public void walkFirstStepIsReadAsAWalk() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/WPK/to/SOU"))).get();
        App.idle(2500);
        RouteSelectionFragment card =
                (RouteSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        ((Spanned) card.routeText.getText()).getSpans(0, card.routeText.length(), ClusterSpan.class)[0].onClick(card.routeText);
        App.idle(500);
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);
        search.onItemSelected(PlaceLookup.findPoi(home, new ViewModelProvider(home).get(RouteViewModel.class), "501"), false);
        // openSteps idles first, so the route from the picked place is worked out before Go is
        // pressed.
        TextView text = shownText(openSteps(home));

        assertEquals("Start at City Museum\n\nWalk to Museum", text.getText().toString());
        // The content description, which screen readers speak, must match the shown text word for
        // word.
        assertEquals("Start at City Museum\n\nWalk to Museum", text.getContentDescription().toString());
    }

    /** The route card's Go control opens the step pages. */
    private static RouteStepFragment openSteps(HomeActivity home) {
        // Go is pressed only after 2.5 s of idling, so the route is ready. The cast result is null
        // if no step fragment was placed.
        App.idle(2500);
        home.findViewById(R.id.go_button_layout).performClick();
        App.idle(1500);
        return (RouteStepFragment) home.getSupportFragmentManager().findFragmentById(R.id.step_through_sheet_content);
    }

    /** The text of the page that shows inside the window. */
    private static TextView shownText(RouteStepFragment steps) {
        for (Fragment f : steps.getChildFragmentManager().getFragments()) {
            // getGlobalVisibleRect is true when any part of the view is on screen, so the first
            // page with visible text is returned, and null when none is visible.
            if (f instanceof RouteLegFragment && ((RouteLegFragment) f).textView.getGlobalVisibleRect(new Rect())) {
                return ((RouteLegFragment) f).textView;
            }
        }
        return null;
    }
}
