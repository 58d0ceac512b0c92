package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import app.map.bridge.MapJsBridge;
import uk.co.mxdata.madridmetro.R;
import app.navigation.RouteDirection;
import testing.App;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapFragmentTest.RecordingWebView.class)
public class MapFragmentTest {

    /** Keeps every script the app asks the page to run (the plain shadow keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private HomeActivity home;
    private MapFragment map;
    private ShadowWebView web;

    /** Starts the app and waits until the map page and the network are loaded. */
    private void start() throws Exception {
        RecordingWebView.scripts.clear();
        AnalyticsManager.getInstance().optUserIn(RuntimeEnvironment.getApplication());
        home = App.startHome().get();
        map = (MapFragment) home.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        web = Shadows.shadowOf(map.mapView);
        for (int i = 0; i < 250 && (web.getLastLoadDataWithBaseURL() == null || map.clusterViewModel.getRepository().getValue() == null); i++) {
            Thread.sleep(20);
            App.idle(10);
        }
    }

    /** The page finished loading and its init script ran. */
    private void pageLoaded() {
        web.getWebViewClient().onPageFinished(map.mapView, "https://www.transitmaps.example");
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        App.idle(500);
    }

    /** The page sends an event to the app through the registered bridge. */
    private void send(String event, String data) throws Exception {
        ((MapJsBridge) web.getJavascriptInterface("MelvovioBridge")).jsonHandler("{\"event\":\"" + event + "\",\"data\":" + data + "}");
        App.idle(700);
    }

    private void tap(String code) throws Exception {
        send("station:tap", "{\"code\":\"" + code + "\",\"coords\":{\"x\":100,\"y\":200},\"alignment\":\"left\"}");
    }

    /** Chooses the destination, then the origin, and waits for the journey. */
    private void route(String to, String from) throws Exception {
        tap(to);
        tap(from);
        for (int i = 0; i < 100 && map.clusterViewModel.getRouteResult().getValue() == null; i++) {
            Thread.sleep(20);
            App.idle(10);
        }
        App.idle(500);
    }

    private String lastScript() {
        return RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
    }

    private boolean logged(String event) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("event " + event));
    }

    /** The map screen sets up its WebView and buttons and loads the map page once the network is there, blocking navigation; init carries the network's settings. */
    @Test
    public void mapScreenLoadsThePage() throws Exception {
        start();
        assertTrue(web.wasClearCacheCalled());
        assertSame(map.mapView, ((MapJsBridge) web.getJavascriptInterface("MelvovioBridge")).mapView);
        assertSame(map, map.mapView.getActionListener());
        assertTrue(map.switchToGeoButton.hasOnClickListeners() && map.getHereCard.hasOnClickListeners());
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        assertEquals("https://www.transitmaps.example", page.baseUrl);
        assertFalse(page.data.contains("ScriptPlaceholder") || page.data.contains("MAX_SCALE"));
        assertTrue(page.data.contains("<script>"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(map.mapView, "https://elsewhere.example/"));
        web.getWebViewClient().onPageFinished(map.mapView, page.baseUrl);
        assertTrue(lastScript(), lastScript().startsWith("javascript:Melvovio.Map.init(`{") && lastScript().contains("\"pan_scale\":4"));
    }

    /** Load complete centres on the station nearest the city centre; page events reach the app. */
    @Test
    public void pageEventsReachTheApp() throws Exception {
        start();
        pageLoaded();
        assertTrue(RecordingWebView.scripts.contains("Melvovio.Map.locateStation(\"CEN\")"));
        assertTrue(logged("MapView_Main") && logged("AppLaunch_Versions"));
        send("station:locate", "{\"code\":\"CEN\",\"coords\":{\"x\":40,\"y\":60}}");
        assertTrue(lastScript().startsWith("Melvovio.Map.scaleToAnimated(4.0,40,60,200"));
        send("initialised", "{\"width\":1000,\"height\":800}");
        assertEquals(1000, map.mapView.mapWidth);
        assertEquals("Melvovio.Map.panToPoint(500,400)", lastScript());
        send("map:clear", "{}");
        assertEquals("Melvovio.Map.clearInterchangeMarkers()", lastScript());
    }

    /** A tap sets the end the direction asks for; tapping the other end clears it; unknown codes are ignored. */
    @Test
    public void tappingStationsSetsTheEnds() throws Exception {
        start();
        pageLoaded();
        tap("XXX");
        assertNull(map.clusterViewModel.getSelection().getValue().to);
        tap("NOR");
        assertEquals("NOR", map.clusterViewModel.getSelection().getValue().getToCode());
        assertTrue(lastScript().startsWith("Melvovio.Map.addToMarker({\"x\":100,\"y\":200"));
        assertTrue(logged("MapView_Map_TapStation"));
        assertEquals(RouteDirection.FROM, map.clusterViewModel.getDirection().getValue());
        tap("NOR");
        assertNull(map.clusterViewModel.getSelection().getValue().to);
        assertEquals("Melvovio.Map.addToMarker(null)", lastScript());
    }

    /** The label sent with a tapped station is in the device's language; translated only while translation is on. */
    @Test
    public void markerLabelTranslatedOnlyWhileOn() throws Exception {
        start();
        pageLoaded();
        tap("WPK");
        assertTrue(lastScript().contains("\"name\":\"Westpark\""));
        java.util.Locale.setDefault(new java.util.Locale("es"));
        tap("MUS");
        java.util.Locale.setDefault(java.util.Locale.US);
        assertTrue(RecordingWebView.scripts.stream().anyMatch(s -> s.startsWith("Melvovio.Map.addFromMarker") && s.contains("\"name\":\"Museo\"")));
    }

    /** With both ends set the route is sent to the page; its reply places interchange markers and insets. */
    @Test
    public void routeIsShownOnTheMap() throws Exception {
        start();
        pageLoaded();
        route("EST", "SOU");
        assertTrue(RecordingWebView.scripts.toString(), RecordingWebView.scripts.contains(
                "Melvovio.Map.showRoute({\"legs\":[{\"service\":\"L1\",\"clusters\":[\"SOU\",\"RIV\",\"CEN\"]},{\"service\":\"L2\",\"clusters\":[\"CEN\",\"HAR\",\"EST\"]}]})"));
        send("map:showRoute", "{\"bounds\":{\"top\":5,\"bottom\":6,\"left\":7,\"right\":8},\"clusters\":[{\"code\":\"CEN\",\"coords\":{\"x\":30,\"y\":40}}]}");
        assertTrue(RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 2).startsWith("Melvovio.Map.addInterchangeMarker({\"x\":30,\"y\":40,\"iconType\":2"));
        assertEquals("Melvovio.Map.setInsets(7,5,8,6)", lastScript());
    }

    /** A step pans to its station; the page clearing an end clears it in the selection. */
    @Test
    public void stepThroughAndClearedEnd() throws Exception {
        start();
        pageLoaded();
        route("NOR", "SOU");
        map.routeViewModel.getStepData().setValue(new JSONObject("{\"stationAtStart\":\"RIV\"}"));
        assertEquals("Melvovio.Map.locateStation(\"RIV\")", lastScript());
        assertEquals(MapState.PAN, map.stationActions.get("RIV"));
        send("station:cleared", "{\"type\":\"to\"}");
        assertNull(map.clusterViewModel.getSelection().getValue().to);
        assertEquals("SOU", map.clusterViewModel.getSelection().getValue().getFromCode());
        assertTrue(logged("Mapview_Map_TapMarker_Clear"));
    }

    /** The switch button asks the page for the nearest station, selects its answer and shows the Google map. */
    @Test
    public void switchToTheGoogleMap() throws Exception {
        start();
        pageLoaded();
        map.switchToGeoButton.performClick();
        App.idle(500);
        assertEquals("Melvovio.Map.getNearestStation()", lastScript());
        assertTrue(logged("MapView_Switch"));
        assertTrue(map.isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("googleMap").isHidden());
        send("station:nearest", "{\"code\":\"MKT\"}");
        assertEquals("MKT", map.routeViewModel.getSelectedStation().getValue());
    }

    /** "get here" without location permission asks for fine and coarse location. */
    @Test
    public void getHereAsksForLocation() throws Exception {
        start();
        map.getHereCard.performClick();
        App.idle(200);
        assertTrue(logged("MapView_GetHere"));
        String[] asked = Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_FINE_LOCATION,android.permission.ACCESS_COARSE_LOCATION", String.join(",", asked));
    }

    /** The "go" card of a shown route opens the step-by-step pager. */
    @Test
    public void goCardStartsStepByStep() throws Exception {
        start();
        pageLoaded();
        route("NOR", "SOU");
        assertEquals("route", map.routeViewModel.getActiveFragment().getValue());
        map.goButtonCard.performClick();
        App.idle(500);
        assertTrue(logged("CardView_JourneyResult_StartStepByStep"));
        assertEquals("stepthrough", map.routeViewModel.getActiveFragment().getValue());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.journey.RouteStepFragment));
    }

    /** "get here" over a station card and the "go" card over the route card show above that card, in the window; a finger's tap on "go" starts step-by-step. */
    @Test
    public void cardsShowAboveTheOpenCard() throws Exception {
        // A returning user: the splash goes and the screen takes a finger's taps
        RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", true).commit();
        start();
        pageLoaded();
        tap("SOU");
        App.idle(2000);
        assertAbove(map.getHereCard, R.id.bottom_sheet);
        tap("NOR");
        App.idleUntil(() -> map.clusterViewModel.getRouteResult().getValue() != null);
        App.idle(2000);
        int[] at = assertAbove(map.goButtonCard, R.id.route_sheet);
        View window = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        App.idle(500);
        assertEquals("stepthrough", map.routeViewModel.getActiveFragment().getValue());
    }

    private int[] assertAbove(View card, int sheetId) {
        int[] at = new int[2];
        int[] sheetAt = new int[2];
        card.getLocationInWindow(at);
        home.findViewById(sheetId).getLocationInWindow(sheetAt);
        assertTrue(card.isShown() && sheetAt[1] < home.getWindow().getDecorView().getHeight());
        assertTrue(at[1] + " + " + card.getHeight() + " > " + sheetAt[1], at[1] >= 0 && at[1] + card.getHeight() <= sheetAt[1]);
        return at;
    }
}
