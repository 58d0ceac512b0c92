package com.melvovio.svg.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.lifecycle.Observer;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.about.AboutWebClient;
import app.listeners.DispatchRunnable;
import app.map.bridge.DepartureAdapter;
import app.map.bridge.MapActionListener;
import app.map.bridge.MapInteractionListener;
import app.map.bridge.MapJsBridge;
import app.map.bridge.MapMarker;
import app.map.bridge.MapWebViewLoader;
import app.map2.MapFragment;
import app.transit.model.TranslationManager;
import bridge.JsResultCallback;
import log.Logger2;
import model.ServiceRepository;

/**
 * The network map: a WebView showing the bundle's map page (assets/svgwrapper.html with the
 * bundle's common script). Each member that changes the map calls the page's function of the same
 * name, Melvovio.Map.&lt;member&gt;(...); the page answers through the MapJsBridge registered as
 * the JavaScript interface "MelvovioBridge" (jsonHandler(json) with {"event", "data"}, showLog,
 * showToast). Points are CSS pixels of the page; scales handed to the page are CSS scales (the
 * WebView's scale divided by the screen density).
 */
public class MelvovioMapView extends WebView {
    private static final String TAG = "MelvovioMapView";
    public static final String JS_INTERFACE = "MelvovioBridge";
    /** The largest page scale (CSS pixels to screen density) the map page lets the user zoom to. */
    public static final String MAX_PAGE_SCALE = "6.0";
    private static final ExecutorService PAGE_BUILDER = Executors.newSingleThreadExecutor();

    // Variables
    /** Handed to Melvovio.Map.init once the page has loaded (AboutWebClient kind 3). */
    public String mapConfig = "{}";
    /** The page scale the WebView last reported. */
    public float currentScale = 1.0f;
    /** Map size the page reports in its "initialised" event. */
    public int mapWidth;
    public int mapHeight;
    public MapActionListener actionListener;
    public MapInteractionListener interactionListener;

    private JSONArray routeInfo;
    private boolean userTouching;
    private final MapJsBridge bridge = new MapJsBridge();

    public MelvovioMapView(Context context) {
        super(context);
        init();
    }

    public MelvovioMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MelvovioMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        currentScale = getResources().getDisplayMetrics().density;
        bridge.mapView = this;
        addJavascriptInterface(bridge, JS_INTERFACE);
        setWebViewClient(new AboutWebClient(this, 3));
    }

    //region Listeners
    public MapActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(MapActionListener listener) {
        this.actionListener = listener;
    }

    public void setInteractionListener(MapInteractionListener listener) {
        this.interactionListener = listener;
    }
    //endregion

    /**
     * Builds the map page off the main thread (DispatchRunnable kind 10) and loads it here
     * (DispatchTask 16). The network's settings become the map config, so the page waits for the
     * network data.
     */
    public void loadMap(MapFragment fragment) {
        Object network = fragment.clusterViewModel != null ? fragment.clusterViewModel.getRouteData().getValue() : null;
        if (network == null && fragment.clusterViewModel != null) {
            fragment.clusterViewModel.getRouteData().observe(fragment.getViewLifecycleOwner(), new Observer<ServiceRepository>() {
                @Override
                public void onChanged(ServiceRepository data) {
                    if (data != null) {
                        fragment.clusterViewModel.getRouteData().removeObserver(this);
                        loadMap(fragment);
                    }
                }
            });
            return;
        }
        if (network instanceof ServiceRepository && ((ServiceRepository) network).settings != null) {
            mapConfig = String.valueOf(((ServiceRepository) network).settings.json);
        }
        MapWebViewLoader loader = new MapWebViewLoader(this);
        loader.maxScale = MAX_PAGE_SCALE;
        Logger2.debug(TAG, "loadMap maxScale [" + loader.maxScale + "]");
        PAGE_BUILDER.execute(new DispatchRunnable(loader, getContext().getApplicationContext(), new Handler(Looper.getMainLooper()), 10));
    }

    //region Calls into the page
    private void callMap(String function, Object... args) {
        StringBuilder js = new StringBuilder("Melvovio.Map.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            Object arg = args[i];
            js.append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        js.append(')');
        evaluateJavascript(js.toString(), new JsResultCallback(this, 0));
    }

    public void locateStation(String code) {
        callMap("locateStation", code);
    }

    public void showRoute(String routeJson) {
        callMap("showRoute", new JsonArg(routeJson));
    }

    public void clearAllOverlays() {
        callMap("clearAllOverlays");
    }

    public void clearInterchangeMarkers() {
        callMap("clearInterchangeMarkers");
    }

    public void stopAnyAnimations() {
        callMap("stopAnyAnimations");
    }

    public void centreMap() {
        callMap("centreMap");
    }

    public void getNearestStation() {
        callMap("getNearestStation");
    }

    public void toggleDebug(boolean enabled) {
        callMap("toggleDebug", enabled);
    }

    public void enableShowBackground(boolean show) {
        callMap("enableShowBackground", show);
    }

    public void panToPoint(int x, int y) {
        callMap("panToPoint", x, y);
    }

    public void scaleToAnimated(float scale, int x, int y) {
        scaleToAnimated(scale, x, y, 300);
    }

    public void scaleToAnimated(float scale, int x, int y, int durationMs) {
        callMap("scaleToAnimated", toPageScale(scale), x, y, durationMs);
    }

    /** Pans through the given stops ({"code", ...} objects of a leg) at the given scale. */
    public void panAlongClusters(List<JSONObject> clusters, float scale) {
        JSONArray codes = new JSONArray();
        for (JSONObject cluster : clusters) {
            if (cluster != null) {
                codes.put(cluster.optString("code"));
            }
        }
        callMap("panAlongClusters", new JsonArg(codes.toString()), toPageScale(scale));
    }

    public void setInsets(int left, int top, int right, int bottom) {
        callMap("setInsets", left, top, right, bottom);
    }

    /** A null marker removes the origin marker. */
    public void addFromMarker(MapMarker marker) {
        addFromMarker(marker, null);
    }

    public void addFromMarker(MapMarker marker, Bitmap icon) {
        callMap("addFromMarker", new JsonArg(markerJson(marker, icon)));
    }

    /** A null marker removes the destination marker. */
    public void addToMarker(MapMarker marker) {
        addToMarker(marker, null);
    }

    public void addToMarker(MapMarker marker, Bitmap icon) {
        callMap("addToMarker", new JsonArg(markerJson(marker, icon)));
    }

    public void addInterchangeMarker(MapMarker marker, Bitmap icon) {
        callMap("addInterchangeMarker", new JsonArg(markerJson(marker, icon)));
    }
    //endregion

    //region Map state
    /** The WebView reports scales in screen pixels per CSS pixel; the page works in CSS scales. */
    private float toPageScale(float scale) {
        return scale / getResources().getDisplayMetrics().density;
    }

    /** The WebView's scale: screen pixels per CSS pixel of the page. */
    public float getMapZoomLevel() {
        return currentScale;
    }

    public float getMapZoomAtDeviceDensity() {
        return currentScale / getResources().getDisplayMetrics().density;
    }

    public JSONArray getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(JSONArray routeInfo) {
        this.routeInfo = routeInfo;
    }
    //endregion

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        userTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a drag by the user counts as a scroll action, not a pan asked for by the app.
        if (userTouching && interactionListener != null) {
            interactionListener.onScrollAction();
        }
    }

    private static String markerJson(MapMarker marker, Bitmap icon) {
        if (marker == null) {
            return "null";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("x", marker.x);
            json.put("y", marker.y);
            json.put("iconType", marker.iconType);
            if (marker instanceof DepartureAdapter) {
                json.put("alignment", ((DepartureAdapter) marker).alignment);
                json.put("name", TranslationManager.getInstance().isEnabled() ? ((DepartureAdapter) marker).localizedName : ((DepartureAdapter) marker).name);
            }
            if (icon != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, png);
                json.put("icon", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** An argument that is already JSON and goes into the call as it is. */
    private static final class JsonArg {
        private final String json;

        JsonArg(String json) {
            this.json = json;
        }

        @Override
        public String toString() {
            return json;
        }
    }
}
