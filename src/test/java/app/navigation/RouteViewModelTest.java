/*
 * Drives the route view model of a home screen opened by a deep link from NOR to SOU. It swaps,
 * clears and resets the ends. It then checks that an unknown destination gives a journey without
 * legs, both from getRoute and from the offline calculation stored in the history.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.transit.model.Journey;
import app.transit.model.Place;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class RouteViewModelTest {

    /** Ends swapped, one cleared, reset; with one end a swap flips the direction; a legless journey to an unknown station. */
    @Test
    public void endsAreSwappedClearedAndReset() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/NOR/to/SOU"))).get();
        App.idle(2500);
        // Both models come from the activity's ViewModelProvider, so they are the instances the
        // screen itself uses.
        RouteViewModel routes = new ViewModelProvider(home).get(RouteViewModel.class);
        MainViewModel main = new ViewModelProvider(home).get(MainViewModel.class);

        routes.swapStations();
        assertEquals("SOU", routes.getFromId());
        assertEquals("NOR", routes.getToId());
        // The swap starts a new route calculation. After idling, the first history entry is the
        // reversed journey, starting at SOU.
        App.idle(1000);
        Journey back = (Journey) ((java.util.List) routes.getHistory().getValue()).get(0);
        assertEquals("SOU", back.getLeg(0).json.optJSONObject("start").optString("code"));

        routes.clearStation(main, RouteDirection.TO);
        assertEquals("SOU", routes.getFromId());
        assertNull(routes.getToId());
        // With only the from end set and direction TO, a swap flips the direction and leaves SOU
        // as the origin.
        routes.getDirection().setValue(RouteDirection.TO);
        routes.swapStations();
        assertEquals(RouteDirection.FROM, routes.getDirection().getValue());
        assertEquals("SOU", routes.getFromId());

        routes.resetRoute();
        assertNull(routes.getFromId());
        assertEquals(RouteDirection.TO, routes.getDirection().getValue());

        assertFalse(routes.getRoute(new Place("NOR"), new Place("XXX")).hasLegs());
        // The selection is edited with both ends and set as the cluster state, so the offline
        // calculation plans from NOR to the unknown XXX.
        ClusterState unknown = routes.copySelection();
        unknown.from = new Place("NOR");
        unknown.to = new Place("XXX");
        routes.getClusterState().setValue(unknown);
        routes.calculateOfflineRoute();
        App.idle(500);
        assertFalse(((Journey) ((java.util.List) routes.getHistory().getValue()).get(0)).hasLegs());
    }
}
