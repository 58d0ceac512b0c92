/*
 * Exercises the Google-map fragment with no real map. start() waits for the network data, then
 * swaps the fragment's main handler for one that records posted callbacks instead of running them.
 * The tests inspect those recorded tasks. Play-services objects are built as dynamic proxies by
 * delegate(), which hand back a marker's JSON or a chosen camera position.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvovio.isubway.app.HomeActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.ListenerAdapter;
import app.listeners.DispatchRunnable;
import app.transit.model.Journey;
import app.transit.model.Place;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class GeoMapFragmentTest {

    private GeoMapFragment geo;
    /** What the fragment hands to its main handler (kept, not run: no GoogleMap exists here). */
    private final List<Runnable> posted = java.util.Collections.synchronizedList(new ArrayList<>());

    private void start() throws Exception {
        HomeActivity home = App.startHome().get();
        geo = (GeoMapFragment) home.getSupportFragmentManager().findFragmentByTag("googleMap");
        // Polls up to 250 times, sleeping 20 ms and idling the looper each time, so it waits about
        // five seconds at most; it falls through without failing if the data never loads.
        for (int i = 0; i < 250 && geo.routeModel.getRouteData().getValue() == null; i++) {
            Thread.sleep(20);
            App.idle(10);
        }
        // Installed only after the wait, so the fragment's startup posts run normally. From here
        // on, posting goes through sendMessageAtTime, where the message's Runnable is kept and
        // reported as queued.
        geo.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                posted.add(message.getCallback());
                return true;
            }
        };
    }

    /** A Play-services object whose delegate answers {@code answer} for every call that returns {@code type}. */
    @SuppressWarnings("unchecked")
    private static <T> T delegate(Class<T> face, Class<?> type, Object[] answer) {
        return (T) Proxy.newProxyInstance(face.getClassLoader(), new Class<?>[]{face}, (proxy, method, args) -> {
            // A call with a single IObjectWrapper argument replaces the stored answer, so a later
            // call returning that type gets back whatever was last passed in.
            if (args != null && args.length == 1 && args[0] instanceof IObjectWrapper) {
                answer[0] = args[0];
            }
            Class<?> r = method.getReturnType();
            // Calls returning any other type get defaults: false, 0, 0f, or null for objects and
            // void.
            return r == type ? answer[0] : r == boolean.class ? false : r == int.class ? 0 : r == float.class ? 0f : null;
        });
    }

    /** Play services' icon factory, as MapsInitializer would set it up. */
    private static void icons() {
        // Calls on this proxy that return IObjectWrapper yield a wrapped string, so icon creation
        // during the network draw gets a non-null value.
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(delegate(com.google.android.gms.internal.maps.zzi.class,
                IObjectWrapper.class, new Object[]{ObjectWrapper.wrap("icon")}));
    }

    private static Marker marker(String json) throws Exception {
        // Every call on the marker that returns IObjectWrapper yields this wrapped JSON, which is
        // where onMarkerClick gets the type, id and cluster it acts on.
        return new Marker(delegate(com.google.android.gms.internal.maps.zzx.class, IObjectWrapper.class,
                new Object[]{ObjectWrapper.wrap(new JSONObject(json))}));
    }

    /** The Google map screen is placed hidden behind the network map, with its buttons, centred on the network. */
    @Test
    public void googleMapScreenIsSetUp() throws Exception {
        start();
        assertTrue(geo.isHidden());
        assertTrue(geo.switchButton.hasOnClickListeners() && geo.getHereCard.hasOnClickListeners());
        LatLng centre = geo.getNetworkCenter();
        assertEquals(47.00273, centre.latitude, 1e-4);
        assertEquals(2.00136, centre.longitude, 1e-4);
    }

    /** The network draw builds one polyline per line and station dots with titles, in batches. */
    @Test
    public void networkIsDrawnInBatches() throws Exception {
        start();
        icons();
        // Run directly on the test thread, so its posts land in order: first the line list, then
        // the station-marker batches.
        new RouteDrawTask(geo, 0).run();
        // The first post carries the lines in its first field. Each entry is a Pair whose first
        // element is that line's PolylineOptions.
        List<?> lines = (List<?>) ((DispatchRunnable) posted.get(0)).first;
        assertEquals(3, lines.size());
        assertEquals(0xFFD32F2F, ((PolylineOptions) ((Pair<?, ?>) lines.get(0)).getFirst()).getColor());
        // Each entry of the batch is a Pair whose second element is a station's JSON. Index 0 and
        // index 4 are checked for id and interchange.
        MarkerBatchRunnable batch = (MarkerBatchRunnable) posted.get(1);
        assertEquals(22, batch.batch.size());
        JSONObject northgate = (JSONObject) ((Pair<?, ?>) batch.batch.get(0)).getSecond();
        JSONObject central = (JSONObject) ((Pair<?, ?>) batch.batch.get(4)).getSecond();
        assertEquals("NOR", northgate.optString("id"));
        assertFalse(northgate.optBoolean("interchange"));
        assertEquals("CEN", central.optString("id"));
        assertTrue(central.optBoolean("interchange"));
        assertEquals(1, ((MarkerBatchRunnable) posted.get(2)).flag);
    }

    /** A journey clears the old route, then plans start, interchange and end markers, legs and a camera fit. */
    @Test
    public void journeyIsPlannedOnTheMap() throws Exception {
        start();
        // showRoute posts while the test thread only sleeps and never idles, so the posts come
        // from another thread; this is why posted is a synchronized list.
        Journey journey = geo.routeModel.getRoute(new Place("SOU"), new Place("EST"));
        geo.showRoute(journey);
        // Waits at most about two seconds (100 × 20 ms) for the last recorded post to be a
        // DispatchTask, which marks the end of the plan.
        for (int i = 0; i < 100 && !(posted.get(posted.size() - 1) instanceof ads.interstitial.DispatchTask); i++) {
            Thread.sleep(20);
        }
        assertTrue(posted.toString(), posted.get(0) instanceof RouteDrawTask);
        List<StationMarkerTask> ends = new ArrayList<>();
        posted.forEach(r -> { if (r instanceof StationMarkerTask) ends.add((StationMarkerTask) r); });
        // The three station markers come in journey order: start, interchange, end. Only their
        // kind codes and one coordinate each are checked.
        assertEquals(3, ends.size());
        assertEquals(0, ends.get(0).kind);
        assertEquals(46.98, ends.get(0).position.latitude, 1e-6);
        assertEquals(6, ends.get(1).kind);
        assertEquals(2.0, ends.get(1).position.longitude, 1e-6);
        assertEquals(3, ends.get(2).kind);
        assertEquals(2.03, ends.get(2).position.longitude, 1e-6);
        // One leg task for each of the journey's two legs.
        assertEquals(2, posted.stream().filter(r -> r instanceof DrawRouteLegTask).count());
        assertTrue(posted.toString(), posted.get(posted.size() - 1) instanceof ads.interstitial.DispatchTask);
    }

    /** Tapping a station marker sets the chosen end; tapping it again clears it; foreign markers are ignored. */
    @Test
    public void markerTapSelectsAndClears() throws Exception {
        start();
        // With no end chosen yet, the tap fills the destination; returning true marks the click as
        // handled.
        assertTrue(geo.onMarkerClick(marker("{\"type\":\"STATION\",\"id\":\"NOR\",\"cluster\":\"NOR\"}")));
        assertEquals("NOR", geo.routeModel.getSelection().getValue().getToCode());
        // An id not in the network leaves the selection as it was; from stays null.
        geo.onMarkerClick(marker("{\"type\":\"STATION\",\"id\":\"XXX\",\"cluster\":\"XXX\"}"));
        assertNull(geo.routeModel.getSelection().getValue().from);
        geo.onMarkerClick(marker("{\"type\":\"STATION\",\"id\":\"NOR\",\"cluster\":\"NOR\"}"));
        assertNull(geo.routeModel.getSelection().getValue().to);
    }

    /** Camera moves across the zoom bands relaunch the restyle job, which sets the band's mode. */
    @Test
    public void zoomBandsRestyle() throws Exception {
        start();
        // One-element array shared with the map proxy. The delegate answers camera[0] for calls
        // returning CameraPosition, so rewriting it changes what the map reports on the next move.
        Object[] camera = {CameraPosition.fromLatLngZoom(new LatLng(47, 2), 11f)};
        ListenerAdapter moves = new ListenerAdapter(geo, new GoogleMap(delegate(IGoogleMapDelegate.class, CameraPosition.class, camera)));
        int[] expected = {1, 2, 3, 4};
        float[] zooms = {11f, 12f, 13.5f, 15f};
        for (int i = 0; i < zooms.length; i++) {
            camera[0] = CameraPosition.fromLatLngZoom(new LatLng(47, 2), zooms[i]);
            // Each move relaunches the restyle job. Idling 100 ms lets it finish, and the
            // completed runningJob shows nothing is left running before the next zoom.
            moves.onCameraMove();
            App.idle(100);
            assertEquals(expected[i], geo.mapMode);
            assertTrue(geo.mapSettings.runningJob.isCompleted());
        }
    }
}
