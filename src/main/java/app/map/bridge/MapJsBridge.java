/*
 * Receives messages from the map's JavaScript through the JavascriptInterface methods and turns
 * each one into work for the app. jsonHandler parses a message into an event name and a data
 * object, then maps the name to an index that picks a handler. Most handlers read fields from data
 * and post a task to the main looper, because JavaScript interface methods are not called on the
 * UI thread. The trace:start and trace:stop events start and stop Firebase Performance traces and
 * keep them in the map fragment's overlayMarkers under their trace name, so a stop finds only a
 * trace started earlier under the same name. mapView must be set before any event that uses it
 * arrives.
 */
package app.map.bridge;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.h_2;
import android.support.v4.media.SharedTaskRunnable;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.svg.library.MelvovioMapView;

import app.map2.MapFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.dispatch.TaskRunnable;
import analytics.AnalyticsLogger;
import settings.MapTouchHandler;
import perf.PerformanceTracer;
import app.comms.FirebaseInfoProvider;
import log.Logger2;
import format.LogHelper;
import tasks.ShowLegTask;

public final class MapJsBridge {
    /**
     * The map view that events update and whose context showToast uses; it must be set before the
     * JavaScript sends events that touch it.
     */
    public MelvovioMapView mapView;

    // Dispatches the events posted by the map's JavaScript
    @JavascriptInterface
    public void jsonHandler(String jsonString) throws JSONException {
        // Stays null when parsing fails; the error is printed and the method then returns without
        // handling any event.
        JSONObject jsonObject = null;
        Logger2.debug("g", "receiveJson [" + jsonString + "]");
        if (jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                String event = jsonObject.optString("event");
                // Data is null when the message has no data object; every handler except
                // map:clear, debug and unknown events reads from it.
                JSONObject data = jsonObject.optJSONObject("data");
                Logger2.log("event received [" + event + "]");
                event.getClass();
                // Dispatch runs in two steps: the name picks an index, and any name not listed
                // keeps -1 and reaches the default branch.
                int eventIndex = -1;
                switch (event) {
                    case "map:showLeg":
                        eventIndex = 0;
                        break;
                    case "station:locate":
                        eventIndex = 1;
                        break;
                    case "map:showRoute":
                        eventIndex = 2;
                        break;
                    case "trace:start":
                        eventIndex = 3;
                        break;
                    case "map:apimetadata":
                        eventIndex = 4;
                        break;
                    case "station:cleared":
                        eventIndex = 5;
                        break;
                    case "map:clear":
                        eventIndex = 6;
                        break;
                    case "trace:stop":
                        eventIndex = 7;
                        break;
                    case "debug":
                        eventIndex = 8;
                        break;
                    case "station:nearest":
                        eventIndex = 9;
                        break;
                    case "initialised":
                        eventIndex = 10;
                        break;
                    case "station:tap":
                        eventIndex = 11;
                        break;
                }
                MelvovioMapView indoorMapView = this.mapView;
                switch (eventIndex) {
                    case 0:
                        JSONObject bounds = data.optJSONObject("bounds");
                        int legIndex = data.optInt("leg");
                        Logger2.log("showLeg legIndex[" + legIndex + "]");
                        // The leg index and its bounds are passed to ShowLegTask on the main
                        // thread; a missing leg reads as 0.
                        new Handler(Looper.getMainLooper()).post(new ShowLegTask(this, legIndex, bounds));
                        return;
                    case 1:
                        String scode = data.optString("code");
                        // The locate handler needs a coords object in data to read the station's x
                        // and y.
                        JSONObject coords = data.optJSONObject("coords");
                        int ix = coords.optInt("x");
                        int iy = coords.optInt("y");
                        String alignment = data.optString("alignment");
                        Logger2.log("locate code[" + scode + "] [" + ix + "][" + iy + "]");
                        // Mode 1 sends StationTask down its locate branch, while station:tap below
                        // uses mode 0 with the same fields.
                        new Handler(Looper.getMainLooper()).post(new StationTask(this, scode, ix, iy, alignment, 1));
                        return;
                    case 2:
                        JSONObject bounds2 = data.optJSONObject("bounds");
                        JSONArray clusters = data.optJSONArray("clusters");
                        Logger2.log("showRoute bounds[" + bounds2 + "]");
                        Logger2.log("showRoute clusters[" + clusters + "]");
                        Logger2.debug("g", "clusters = " + clusters);
                        // Route clusters are set on the map view at once, on the calling thread,
                        // and only the bounds handling is posted.
                        indoorMapView.setRouteInfo(clusters);
                        // This task runs 600 ms after posting rather than at once.
                        new Handler(Looper.getMainLooper()).postDelayed(new SharedTaskRunnable(20, this, bounds2), 600);
                        return;
                    case 3:
                        String traceName = data.optString("traceName");
                        showLog("start trace [" + traceName + "]");
                        // Each key of the bundle built from data is later copied onto the trace as
                        // an attribute.
                        BaseBundle bundle = AnalyticsLogger.toBundle(data);
                        MapTouchHandler touchHandler = (MapTouchHandler) AnalyticsLogger.touchHandler;
                        // With no touch handler the event is only logged by showLog; no trace is
                        // started.
                        if (touchHandler != null) {
                            // An explicit enabledFlag decides first; only when it is null does the
                            // Firebase provider decide whether monitoring is on.
                            Boolean bool = PerformanceTracer.getInstance().enabledFlag;
                            if (bool == null) {
                                bool = FirebaseInfoProvider.getInstance().isEnabled();
                            }
                            if (bool.booleanValue()) {
                                PerformanceTracer.getInstance().getClass();
                                Trace trace = Trace.create(traceName);
                                for (String next : bundle.keySet()) {
                                    trace.putAttribute(next, bundle.getString(next));
                                }
                                trace.start();
                                ((MapFragment) touchHandler.fragment).overlayMarkers.put(traceName, trace);
                                int defaultIndex = MapFragment.DEFAULT_INDEX;
                                Logger2.debug("i0", "onStartPerformanceTrace [" + traceName + "] [" + bundle + "]");
                                return;
                            }
                            int defaultIndex = MapFragment.DEFAULT_INDEX;
                            Logger2.debug("i0", "onStartPerformanceTrace monitoring disabled");
                            return;
                        }
                        return;
                    case 4:
                        JSONArray calls = data.optJSONArray("calls");
                        JSONObject firstCall = calls.optJSONObject(1);
                        JSONObject secondCall = calls.optJSONObject(2);
                        // getString throws a JSONException when a call has no name, and that
                        // exception leaves jsonHandler, which declares it.
                        String firstName = firstCall.getString("name");
                        String secondName = secondCall.getString("name");
                        Logger2.log(firstName);
                        // Both names are handed to the main thread together with this bridge.
                        new Handler(Looper.getMainLooper()).post(new h_2(this, firstName, secondName, 13));
                        return;
                    case 5:
                        String type = data.optString("type");
                        Logger2.log("station clear type[" + type + "]");
                        new Handler(Looper.getMainLooper()).post(new StationEventTask(this, type, 0));
                        return;
                    case 6:
                        Logger2.log("mapclear");
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 26));
                        return;
                    case 7:
                        String traceName2 = data.optString("traceName");
                        showLog("end trace [" + traceName2 + "]");
                        // Attributes from the stop message are added to the trace just before it
                        // is stopped, next to those set at start.
                        BaseBundle bundle2 = AnalyticsLogger.toBundle(data);
                        MapTouchHandler touchHandler2 = (MapTouchHandler) AnalyticsLogger.touchHandler;
                        if (touchHandler2 != null) {
                            Boolean bool2 = PerformanceTracer.getInstance().enabledFlag;
                            if (bool2 == null) {
                                bool2 = FirebaseInfoProvider.getInstance().isEnabled();
                            }
                            if (bool2.booleanValue()) {
                                // Looks up the trace that trace:start stored under the same name;
                                // a stop with no matching start only logs a warning.
                                Trace trace2 = (Trace) ((MapFragment) touchHandler2.fragment).overlayMarkers.get(traceName2);
                                if (trace2 != null) {
                                    for (String next2 : bundle2.keySet()) {
                                        trace2.putAttribute(next2, bundle2.getString(next2));
                                    }
                                    trace2.stop();
                                    ((MapFragment) touchHandler2.fragment).overlayMarkers.remove(traceName2);
                                    int defaultIndex = MapFragment.DEFAULT_INDEX;
                                    Logger2.debug("i0", "onStopPerformanceTrace [" + traceName2 + "] [" + bundle2 + "]");
                                    return;
                                }
                                int defaultIndex = MapFragment.DEFAULT_INDEX;
                                LogHelper.logWarning("onStopPerformanceTrace [", traceName2, "] not found", "i0");
                                return;
                            }
                            int defaultIndex = MapFragment.DEFAULT_INDEX;
                            Logger2.debug("i0", "onStopPerformanceTrace monitoring disabled");
                            return;
                        }
                        return;
                    case 8:
                        Logger2.log("debug message");
                        return;
                    case 9:
                        // The nearest station code goes to StationEventTask in mode 1, while
                        // station:cleared passes the clear type in mode 0.
                        new Handler(Looper.getMainLooper()).post(new StationEventTask(this, data.optString("code"), 1));
                        return;
                    case 10:
                        int width = data.optInt("width");
                        int height = data.optInt("height");
                        // The map size is written to the view directly, before the bounds are
                        // posted to the main thread.
                        indoorMapView.mapWidth = width;
                        indoorMapView.mapHeight = height;
                        indoorMapView.enableShowBackground(false);
                        // Bounds are stored in the order left, top, right, bottom and stay zero
                        // when data has no bounds key.
                        int[] buffer = new int[4];
                        if (data.has("bounds")) {
                            JSONObject boundsObject = data.optJSONObject("bounds");
                            buffer[0] = boundsObject.optInt("left");
                            buffer[1] = boundsObject.optInt("top");
                            buffer[2] = boundsObject.optInt("right");
                            buffer[3] = boundsObject.optInt("bottom");
                        }
                        // The width and height are read again here only for the log line.
                        Logger2.log("init mapWidth[" + data.optInt("width") + "] mapHeight[" + data.optInt("height") + "]");
                        new Handler(Looper.getMainLooper()).post(new SharedTaskRunnable(19, this, buffer));
                        return;
                    case 11:
                        String scode2 = data.optString("code");
                        JSONObject coords2 = data.optJSONObject("coords");
                        int ix2 = coords2.optInt("x");
                        int iy2 = coords2.optInt("y");
                        String alignment2 = data.optString("alignment");
                        Logger2.log("station tap x[" + ix2 + "] y[" + iy2 + "]");
                        // A tap carries the same fields as a locate, and mode 0 sends it down
                        // StationTask's tap branch.
                        new Handler(Looper.getMainLooper()).post(new StationTask(this, scode2, ix2, iy2, alignment2, 0));
                        return;
                    default:
                        // Unknown events are only logged, once as a warning and once as a plain
                        // log line, and nothing is posted.
                        Logger2.warn("g", "Unknown JS event [" + event + "] received");
                        Logger2.log("Unknown JS event [" + event + "] received");
                        return;
                }
            }
        }
    }

    @JavascriptInterface
    public void showLog(String message) {
        Logger2.log("logged[" + message + "]");
    }

    @JavascriptInterface
    public void showToast(String message) {
        // Uses the map view's context, so mapView must already be set.
        Toast.makeText(this.mapView.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
