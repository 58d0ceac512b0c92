package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;
import app.search.SearchFragment;
import app.transit.model.Journey;
import data.PlaceLookup;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RouteSelectionFragmentTest {

    private HomeActivity home;
    private RouteViewModel routes;

    /** Starts the app with a deep link naming both ends and returns the route card. */
    private RouteSelectionFragment routeFromLink(String from, String to) {
        home = App.startHome(new Intent(Intent.ACTION_VIEW,
                Uri.parse("metromap://open/from/" + from + "/to/" + to))).get();
        App.idle(2500);
        routes = new ViewModelProvider(home).get(RouteViewModel.class);
        RouteSelectionFragment card =
                (RouteSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        assertNotNull(card);
        return card;
    }

    /** Both ends place the route card with the offline route's title, change, time and schematics. */
    @Test
    public void bothEndsShowTheRouteCard() {
        RouteSelectionFragment card = routeFromLink("WPK", "SOU");
        assertEquals("Westpark to Southfield", card.routeText.getText().toString());
        assertEquals("1 change", card.routeChangeText.getText().toString());
        assertEquals("9 mins", card.routeMinText.getText().toString());
        assertEquals(2, routes.getRouteResult().getValue().getLegCount());
        assertEquals(View.INVISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals(2, card.routePreview.legs.size());
        assertEquals(Color.parseColor("#1565C0"), card.routePreview.legs.get(0).color);
        assertEquals(Color.parseColor("#D32F2F"), card.routePreview.legs.get(1).color);
    }

    /** The route card stays up at its peek inside the window; the station card under it stays down. */
    @Test
    public void routeCardStaysUp() {
        routeFromLink("WPK", "SOU");
        App.idle(5000);
        int[] xy = new int[2];
        home.findViewById(R.id.route_sheet).getLocationInWindow(xy);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.routeSheetBehavior.getState());
        assertEquals(home.getWindow().getDecorView().getHeight() - home.routeSheetBehavior.getPeekHeight(), xy[1]);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, home.stationSheetBehavior.getState());
    }

    /** The close control on the card hides the route card, clears the ends and pops to the map. */
    @Test
    public void closeControlClosesTheRouteCard() {
        routeFromLink("WPK", "SOU");
        View close = home.findViewById(R.id.route_close_button);
        int[] xy = new int[2];
        close.getLocationInWindow(xy);
        int height = home.getWindow().getDecorView().getHeight();
        assertTrue(close.isShown() && xy[1] + close.getHeight() <= height);
        close.performClick();
        App.idle(2000);
        home.findViewById(R.id.route_sheet).getLocationInWindow(xy);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, home.routeSheetBehavior.getState());
        assertEquals(height, xy[1]);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(routes.getFromId());
    }

    /** The card's swap button reverses the ends and the route is worked out again. */
    @Test
    public void swapButtonReversesTheRoute() {
        RouteSelectionFragment card = routeFromLink("NOR", "SOU");
        card.swapButton.performClick();
        App.idle(1000);
        assertEquals("SOU", routes.getFromId());
        assertEquals("Southfield to Northgate", card.routeText.getText().toString());
        assertNotNull(routes.getRouteResult().getValue());
    }

    /** Tapping the origin in the title opens the search for it; the station picked there replaces the origin only. */
    @Test
    public void tappingTheOriginEditsItInSearch() {
        RouteSelectionFragment card = routeFromLink("NOR", "SOU");
        ClusterSpan[] spans = ((Spanned) card.routeText.getText()).getSpans(0, card.routeText.length(), ClusterSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(card.routeText);
        App.idle(500);
        assertEquals(RouteDirection.FROM, routes.getEditDirection().getValue());
        assertEquals("search", new ViewModelProvider(home).get(MainViewModel.class).activeFragment().getValue());
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);
        search.onItemSelected(routes.getRouteData().getValue().getStation("WPK"), false);
        App.idle(2500);
        assertEquals("WPK", routes.getFromId());
        assertEquals("SOU", routes.getToId());
        assertEquals("Westpark to Southfield", card.routeText.getText().toString());
    }

    /** A place picked as the origin gives the route card with its walk leg first, in the walk's colour, not counted as a change; the search bar names the place. */
    @Test
    public void placeAsOriginShowsTheWalkLeg() {
        RouteSelectionFragment card = routeFromLink("WPK", "SOU");
        ((Spanned) card.routeText.getText()).getSpans(0, card.routeText.length(), ClusterSpan.class)[0].onClick(card.routeText);
        App.idle(500);
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);
        search.onItemSelected(PlaceLookup.findPoi(home, routes, "501"), false);
        App.idle(2500);
        assertEquals("City Museum to Southfield", card.routeText.getText().toString());
        assertEquals("1 change", card.routeChangeText.getText().toString());
        assertEquals("City Museum to Southfield", ((TextView) home.findViewById(R.id.search_hint)).getText().toString());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.routeSheetBehavior.getState());
        assertTrue(card.routePreview.isShown());
        assertTrue(card.routePreview.legs.get(0).walking);
        assertEquals(Color.parseColor("#757575"), card.routePreview.legs.get(0).color);
    }

    /** With a station that no line reaches, the card shows "No route found" instead of loading for good, and no Go. */
    @Test
    public void loneStationShowsNoRouteFound() throws Exception {
        App.startHome();
        App.idle(2500);
        // the first start has put the bundled map in place; the user's own data takes its place
        File map = new File(RuntimeEnvironment.getApplication().getDir("map", 0), "network.json");
        JSONObject network = new JSONObject(new String(Files.readAllBytes(map.toPath()), StandardCharsets.UTF_8));
        network.getJSONArray("stations").put(new JSONObject("{id:ISL,code:ISL,identifier:199,name:Island,lat:47.05,long:2.05}"));
        Files.write(map.toPath(), network.toString().getBytes(StandardCharsets.UTF_8));
        RouteSelectionFragment card = routeFromLink("WPK", "ISL");
        assertEquals("Westpark to Island", card.routeText.getText().toString());
        assertEquals(View.VISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals("No route found", card.journeyFailureTitle.getText().toString());
        assertFalse(home.findViewById(R.id.go_button_layout).isShown());
    }

    /** A journey without legs shows "no route"; a failed lookup offers offline results, whose tap routes again at NOW. */
    @Test
    public void failureStatesAndOfflineRetry() {
        RouteSelectionFragment card = routeFromLink("NOR", "SOU");
        routes.getRouteResult().setValue(new Journey(new JSONObject()));
        card.updateRouteTitle();
        App.idle(100);
        assertEquals(View.VISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals("No route found", card.journeyFailureTitle.getText().toString());
        assertEquals(View.GONE, card.journeyFailureOffline.getVisibility());

        new JourneyFailureRunnable(card, 1).run();
        assertEquals("Could not find a route", card.journeyFailureTitle.getText().toString());
        card.timeViewModel.getPreviewMode().setValue(TimeMode.LEAVE);
        card.journeyFailureOffline.performClick();
        App.idleUntil(() -> routes.getRouteResult().getValue() != null && routes.getRouteResult().getValue().getLegCount() == 1);
        assertEquals(TimeMode.NOW, card.timeViewModel.getPreviewMode().getValue());
        assertEquals(1, routes.getRouteResult().getValue().getLegCount());
        assertEquals(View.INVISIBLE, card.journeyFailureLayout.getVisibility());
    }

    /** The vertical schematic lists the rows of a one-line route; its stops row shows and hides the stops. */
    @Test
    public void schematicShowsAndHidesStops() {
        RouteSelectionFragment card = routeFromLink("NOR", "SOU");
        SchematicAdapter adapter = card.schematicAdapter;
        int rows = adapter.getItemCount();
        int stopsRow = -1;
        for (int i = 0; i < rows; i++) {
            if (adapter.getItemViewType(i) == 5) {
                stopsRow = i;
            }
        }
        assertTrue(stopsRow > 0);
        card.schematicList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        card.schematicList.layout(0, 0, 320, 2000);
        card.schematicList.findViewHolderForAdapterPosition(stopsRow).itemView.findViewById(R.id.schematic_expand_button).performClick();
        App.idle(1000);
        assertEquals(rows + 3, adapter.getItemCount());
        assertEquals(6, adapter.getItemViewType(stopsRow + 1));
        card.schematicList.findViewHolderForAdapterPosition(stopsRow).itemView.findViewById(R.id.schematic_expand_button).performClick();
        App.idle(1000);
        assertEquals(rows, adapter.getItemCount());
    }

    /** A finger drags the route card open and back down; dragging it further down leaves it collapsed. */
    @Test
    public void fingerDragsTheRouteCardOpenAndDown() {
        routeFromLink("WPK", "SOU");
        App.idle(3000);
        View sheet = home.findViewById(R.id.route_sheet);
        int[] xy = new int[2];
        drag(home.findViewById(R.id.route_text), -250);
        sheet.getLocationInWindow(xy);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.routeSheetBehavior.getState());
        assertEquals(0, xy[1]);
        drag(home.findViewById(R.id.route_text), 300);
        drag(home.findViewById(R.id.route_text), 150);
        sheet.getLocationInWindow(xy);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.routeSheetBehavior.getState());
        assertEquals(home.getWindow().getDecorView().getHeight() - home.routeSheetBehavior.getPeekHeight(), xy[1]);
    }

    /** A finger goes down on the view's middle, moves by dy in ten steps and lifts; then the sheet settles. */
    private void drag(View view, float dy) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            App.idle(16);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        App.idle(1500);
    }
}
