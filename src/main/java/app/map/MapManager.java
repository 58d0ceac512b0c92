/*
 * Holds the offline-map helpers: it reads the bundled map's version, keeps a recent-stations list
 * as JSON in SharedPreferences, turns a chain of RouteLeg nodes into JSON journey legs, merges
 * lists of comma-separated segment keys and requests map updates over HTTP. Shared objects live in
 * static fields that are created on first request, and several getters return the same field. An
 * update goes from downloadMapUpdate to checkForUpdate, which enqueues an OkHttp call whose
 * callbacks go to a LogBuffer. resetToBundledMap deletes downloaded map files, clears the saved
 * selection, then continues on a background thread. The instance methods answer bitmap-pool, ad
 * and HTTP callbacks by creating bitmaps directly or by logging.
 */
package app.map;

import buffers.WalkViewHolder;

import allocation.DefaultAllocator;

import bitmaps.BitmapPool;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.shape.ShapeAppearanceModel;

import app.about.ResponseCallback;

import attrs.DepartureGroupItem;

import builtins.TypeEraser;

import com.melvovio.isubway.app.HomeActivity;

import descriptors.ToggleGroupListener;

import app.map.bridge.LogBuffer;
import app.map.bridge.MapFileNames;
import app.map.bridge.RowItem;

import app.bridge.dispatch.ActiveStateChecker;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javatypes.JavaTypeAttr;

import kotlin.NoWhenBranchMatchedException;

import log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.transit.model.Poi;
import app.transit.model.TranslationManager;

import resources.DepartureAdapter;

import routing.LegInfo;
import routing.RouteLeg;
import routing.SequenceBridge;
import routing.Service;
import routing.Station;

import kotlin.Pair;

import types.CoroutineLauncher;
import types.UpperBound;
import types.TypeParameterEraser;
import types.TypeProjection;
import types.ProjectionFactory;
import types.Variance;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import ads.interstitial.AdCallback;

import views.ExpandViewHolder;

/**
 * Manages offline maps the app may use and allows downloading.
 */
public class MapManager implements BitmapPool, cache.CacheKey, AdCallback, healthcheck.BitmapListener, Callback, ExpandViewHolder {
    /**
     * Created on the first getInstance call; current() copies it into cachedInstance.
     */
    public static MapManager instance;
    public static MapManager stationInstance;
    public static MapManager legInstance;
    public static MapManager routeInstance;
    public static MapManager indexedInstance;
    public static MapManager cacheInstance;
    /**
     * Created by getUserAgentInstance, which also fills userAgent at the same moment.
     */
    public static MapManager userAgentInstance;

    /**
     * Filled from getInstance on the first current() call and returned from then on, even if
     * instance is later replaced.
     */
    public static MapManager cachedInstance;

    public static MapManager altInstance;
    public static MapManager fallbackInstance;
    /**
     * Stays null until getUserAgentInstance first runs; checkForUpdate sends this value as the
     * User-Agent header.
     */
    public static String userAgent;
    public static boolean enabled = true;
    public static boolean loaded;
    public static final int DEFAULT_MODE = 0;

    /**
     * Lazily creates the shared instance on first call and returns that same object afterwards.
     */
    static public MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();

        }
        return instance;
    }

    static public MapManager getUserAgentInstance() {
        if (userAgentInstance == null) {
            userAgentInstance = new MapManager();
            // String concatenation turns a missing "http.agent" property into the text "null"
            // before the suffix.
            userAgent = System.getProperty("http.agent") + " OkHttp4.9.3";
        }
        return userAgentInstance;
    }

    static public MapManager getCacheInstance() {
        if (cacheInstance == null) {
            cacheInstance = new MapManager();

        }
        return cacheInstance;
    }

    /**
     * Alias that returns the same object as getCacheInstance.
     */
    static public MapManager getSharedInstance() {
        return getCacheInstance();
    }

    /**
     * Alias that returns the same object as getUserAgentInstance, so it also sets userAgent on
     * first use.
     */
    static public MapManager getVersionInstance() {
        return getUserAgentInstance();
    }

    static public MapManager current() {
        if (cachedInstance == null) {
            cachedInstance = getInstance();
        }
        return cachedInstance;
    }

    /** Runs the task on the main thread once the work already queued there is done. */
    public void runWhenReady(Runnable task) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }


    /**
     * Builds "major.minor[.patch]" from the dot-separated map name, for example "city-v3.12.bin"
     * gives prefix "city-v3", major 3 (the text after "v"), minor 12, and so "3.12". When
     * MapFileNames.hasPatchVersion accepts the name, the third segment is appended, so
     * "city-v3.12.4.bin" gives "3.12.4". Returns null when there is no map name, and a non-numeric
     * segment makes Integer.valueOf throw NumberFormatException.
     */
    static public String getMapVersion(Context context) {
        RowItem instance = RowItem.getInstance();
        String mapName = instance.getMapName(context);
        Pattern versionPattern = MapFileNames.VERSION_PATTERN;
        String version = null;
        if (mapName != null) {
            String prefix = mapName.split("\\.")[0];
            if (prefix != null) {
                int major = Integer.valueOf(prefix.split("v")[1]);
                int minor = Integer.valueOf(mapName.split("\\.")[1]);
                version = !MapFileNames.hasPatchVersion(mapName) ? major + "." + minor
                        : major + "." + minor + "." + Integer.valueOf(mapName.split("\\.")[2]).intValue();
            }
        }
        return version;
    }

    /**
     * Measures the full physical display through getRealMetrics. Without a default display it
     * falls back to the system resources' metrics. WindowMetricsMapManager replaces this with the
     * current window's bounds.
     */
    public Size getScreenSize(FragmentActivity context) {
        WindowManager systemService = context.getSystemService(WindowManager.class);
        Display display = systemService.getDefaultDisplay();
        DisplayMetrics displayMetrics;
        if (display != null) {
            displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
        } else {
            Resources resources = Resources.getSystem();

            displayMetrics = resources.getDisplayMetrics();
        }
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static String getBundledMapName(FragmentActivity context) {
        RowItem instance = RowItem.getInstance();
        return instance.getMapName(context);

    }

    /**
     * Replaces the whole stored list with the array's text under "list_json_v1". commit() writes
     * synchronously and blocks until the preferences are saved.
     */
    public static void saveRecents(Context context, JSONArray jSONArray) {

        final SharedPreferences.Editor edit = context.getSharedPreferences("recents", Context.MODE_PRIVATE).edit();
        edit.putString("list_json_v1", jSONArray.toString());
        Logger2.loge("c", "saving [" + jSONArray + "]");

        edit.commit();
    }


    /**
     * Entries may be plain strings, read as an id of type "cluster", or objects whose "id" and
     * "type" are read with optString, so a missing key yields an empty string. Entries of any
     * other kind are skipped. If the stored text fails to parse, the exception is printed and the
     * empty list is returned.
     */
    public static ArrayList<Pair> getRecentStationIds(Context context) {
        Logger2.loge("c", "getRecentStationIds");
        ArrayList<Pair> bf = new ArrayList();
        try {
            JSONArray savedRecents = getSavedRecents(context);
            int i = 0;
            while (i < savedRecents.length()) {
                Object obj = savedRecents.opt(i);
                if (obj != null) {
                    if (obj instanceof String) {
                        bf.add(new Pair((String) obj, "cluster"));
                    } else {
                        if (obj instanceof JSONObject) {

                            bf.add(new Pair(((JSONObject) obj).optString("id"), ((JSONObject) obj).optString("type")));
                        }
                    }

                }
                i = i + 1;
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return bf;
    }

    /**
     * Scans for the first entry that matches the id, either a plain string equal to it or an
     * object whose "id" equals it. Only that one entry is removed. When nothing matches, the
     * search ends with i set to -1 and the array is left unchanged.
     */
    public static void removeRecentById(JSONArray jSONArray, String str) {
        int i = 0;

        while (true) {
            if (i >= jSONArray.length()) {
                i = -1;
                break;
            }
            Object obj = jSONArray.opt(i);
            if (obj != null) {
                if (obj instanceof String) {
                    if (str.equals(jSONArray.optString(i))) break;
                } else if (obj instanceof JSONObject && str.equals(((JSONObject) obj).optString("id"))) {
                    break;
                }
            }
            i++;
        }

        if (i != -1) {
            jSONArray.remove(i);
        }
    }

    /**
     * A missing key falls back to "[]", the text of an empty array. Stored text that is not a JSON
     * array makes the constructor throw JSONException.
     */
    public static JSONArray getSavedRecents(Context context) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences("recents", Context.MODE_PRIVATE);
        JSONArray jSONArray2 = new JSONArray();
        String string = sharedPreferences.getString("list_json_v1", jSONArray2.toString());
        JSONArray jSONArray = new JSONArray(string);
        Logger2.loge("c", "getSaved [" + jSONArray + "]");
        return jSONArray;
    }

    /** Adds the base to the first set and a "base,start,end" key to the second. */
    public static void addRangeKey(HashSet baseSet, HashSet keySet, int start, int end, String base) {
        // Fills the placeholders in order, so base "L1", start 3 and end 7 give the key "L1,3,7";
        // this is the shape that parseSecondField and parseSequenceNumber take apart.
        keySet.add("MXBASE,MXSTART,MXEND".replace("MXBASE", base).replace("MXSTART", "" + start).replace("MXEND", "" + end));
        baseSet.add(base);
    }

    /**
     * Writes a short stop entry with the in_active flag but no coordinates, used in the
     * intermediate stop arrays.
     */
    public static void appendStopJson(JSONArray jSONArray, Station station) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("name", station.name);
        jSONObject2.put("visiblename", station.getVisibleName());
        jSONObject2.put("code", station.code);
        jSONObject2.put("in_active", station.inActive);
        jSONArray.put(jSONObject2);
    }

    /**
     * Nests a stop under the given key with its coordinates but without the in_active flag that
     * appendStopJson writes.
     */
    public static void putStopJson(JSONObject jSONObject, String str, Station station) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();

        jSONObject2.put("name", station.name);
        jSONObject2.put("visiblename", station.getVisibleName());
        jSONObject2.put("code", station.code);


        jSONObject2.put("geo_lat", station.lat);
        jSONObject2.put("geo_long", station.lng);
        jSONObject.put(str, jSONObject2);
    }

    /**
     * The visible name is the translated POI name while TranslationManager is enabled, otherwise
     * the raw name.
     */
    public static void putLocationJson(JSONObject jSONObject, String str, Poi poi) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("name", poi.getName());

        if (TranslationManager.getInstance().isEnabled()) {
            jSONObject2.put("visiblename", TranslationManager.getInstance().translate(poi.getName()));
        } else {
            jSONObject2.put("visiblename", poi.getName());
        }

        jSONObject2.put("geo_lat", poi.getLatitude());
        jSONObject2.put("geo_long", poi.getLongitude());
        jSONObject.put(str, jSONObject2);
    }

    /**
     * Builds a walking leg between a POI and the station of routeLeg: startsAtPoi chooses whether
     * the POI is the start or the end. The walking minutes lose their sign, so -5 gives
     * "duration_mins" 5 and "duration" 300000 ms. The POI's walking coordinates string goes under
     * geometry.coords.
     */
    public static void appendWalkLeg(JSONArray jSONArray, Poi poi, RouteLeg routeLeg, boolean startsAtPoi) throws JSONException {
        int abs = Math.abs(poi.getWalkingMinutes());
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("service_code", "WALK");
        jSONObject2.put("service", com.bumptech.glide.c_2.q());
        if (startsAtPoi) {
            putLocationJson(jSONObject2, "start", poi);
            putStopJson(jSONObject2, "end", routeLeg.info.station);
        } else {
            putStopJson(jSONObject2, "start", routeLeg.info.station);
            putLocationJson(jSONObject2, "end", poi);
        }
        jSONObject2.put("duration_mins", abs);
        jSONObject2.put("duration", abs * 60000);
        String str = poi.getWalkingCoords();
        JSONObject jSONObject3 = new JSONObject();
        jSONObject3.put("coords", str);

        jSONObject2.put("geometry", jSONObject3);
        jSONArray.put(jSONObject2);
    }

    /**
     * Follows next from routeLeg, collecting each leg until routeLeg2 is reached; if the chain
     * ends first, or routeLeg2 is routeLeg itself, nothing is appended. The collected legs are the
     * stops between the two ends, and the last one (or routeLeg when none were collected) supplies
     * the link cost.
     */
    public static void appendTransitLeg(JSONArray jSONArray, RouteLeg routeLeg, RouteLeg routeLeg2) throws JSONException {
        RouteLeg secondLastLeg = routeLeg;
        ArrayList arrayList = new ArrayList();

        if (routeLeg == null) {
            Logger2.loge("c", "appendLeg firstLeg[null], skip");
            return;
        }
        RouteLeg routeLeg3 = routeLeg;
        while (true) {
            routeLeg3 = routeLeg3.next;
            if (routeLeg3 == null) {
                return;
            }
            if (routeLeg3 == routeLeg2) {
                if (arrayList.size() > 0) {
                    secondLastLeg = (RouteLeg) arrayList.get(arrayList.size() - 1);
                }
                SequenceBridge link = secondLastLeg.link;
                // Duration in minutes is the first leg's cost minus the second-to-last leg's cost
                // plus its link cost, so costs 10, 4 and link 3 give 9 minutes, or 540000 ms.
                int i = routeLeg.cost - secondLastLeg.cost + link.cost;
                JSONObject jSONObject = new JSONObject();
                LegInfo legInfo = routeLeg.info;
                jSONObject.put("service_code", legInfo.service.code);

                Service service = legInfo.service;
                JSONObject jSONObject2 = service.json;
                // The service object is written only when the service carries JSON; service_code
                // is written in every case.
                if (jSONObject2 != null) {
                    jSONObject.put("service", jSONObject2);

                }
                putStopJson(jSONObject, "start", legInfo.station);
                putStopJson(jSONObject, "end", routeLeg2.info.station);
                jSONObject.put("duration_mins", i);
                jSONObject.put("duration", 60000 * i);
                // jSONArray2 receives only the collected stations. jSONArray3 receives the first
                // leg's pass-through stations, then each collected station followed by its own
                // pass-through stations.
                JSONArray jSONArray2 = new JSONArray();

                JSONArray jSONArray3 = new JSONArray();
                ArrayList arrayList2 = routeLeg.passThrough;
                if (arrayList2 != null) {
                    Logger2.loge("c", "firstLeg[" + arrayList2 + "] has passthru, append");
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        Station station = (Station) it.next();
                        Logger2.loge("c", "firstLeg add [" + station.code + "]  passthru");
                        appendStopJson(jSONArray3, station);
                    }
                }
                if (arrayList.size() > 0) {
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        RouteLeg routeLeg4 = (RouteLeg) it2.next();
                        appendStopJson(jSONArray2, routeLeg4.info.station);
                        appendStopJson(jSONArray3, routeLeg4.info.station);
                        ArrayList arrayList3 = routeLeg4.passThrough;

                        if (arrayList3 != null) {

                            Logger2.loge("c", "inter[" + arrayList3 + "] has passthru, append");
                            for (Station station3 : (ArrayList<Station>) arrayList3) {

                                Logger2.loge("c", "inter add [" + station3.code + "]  passthru");
                                appendStopJson(jSONArray3, station3);
                            }
                        }



                    }
                }
                // Each intermediate key is written only when its array is non-empty.
                if (jSONArray2.length() > 0) {
                    jSONObject.put("intermediate_stops", jSONArray2);
                }
                if (jSONArray3.length() > 0) {
                    jSONObject.put("intermediate_stops_plus", jSONArray3);
                }


                Logger2.loge("c", "service[" + service.code + "] cost[" + i + "] firstLeg[" + routeLeg.cost + "] secondLastLeg[" + secondLastLeg.cost + "] link[" + link.cost + "]");


                jSONArray.put(jSONObject);
                return;
            }

            arrayList.add(routeLeg3);
        }
    }

    /**
     * Walks forward and returns the first leg that leaves the starting leg's service or changes
     * direction, or the chain's final leg when no such leg exists. The returned leg is the first
     * differing one, not the last matching one.
     */
    public static RouteLeg findLastLegForService(RouteLeg routeLeg) {
        Logger2.loge("c", "getLastLegForService start leg = " + routeLeg);
        RouteLeg routeLeg2 = routeLeg;
        while (routeLeg2.next != null) {
            Logger2.loge("c", "getLastLegForService try leg = " + routeLeg2);
            RouteLeg routeLeg3 = routeLeg2.next;
            LegInfo legInfo = routeLeg3.info;
            // && binds tighter than ||, so a service change always ends the walk, while a change
            // of direction from the previous leg ends it only at stations whose ignoresDirection
            // is false.
            if (legInfo.service != routeLeg.info.service || legInfo.direction != routeLeg2.info.direction && !legInfo.station.ignoresDirection) {
                Logger2.loge("c", "getLastLegForService return = " + routeLeg3);
                StringBuilder sb = new StringBuilder();
                sb.append("reason = service [");
                LegInfo legInfo2 = routeLeg3.info;
                Service dService = legInfo2.service;
                LegInfo legInfo3 = routeLeg.info;
                sb.append(dService != legInfo3.service);
                sb.append("] direction[");
                boolean z = false;
                if (legInfo2.direction != legInfo3.direction && !legInfo2.station.ignoresDirection) {
                    z = true;
                }
                sb.append(z);
                sb.append("]");
                Logger2.loge("c", sb.toString());
                return routeLeg3;
            }
            routeLeg2 = routeLeg3;
        }
        Logger2.loge("c", "getLastLegForService return = " + routeLeg2);
        return routeLeg2;
    }

    /**
     * Returns the middle field of a "base,start,end" key, so "L1,3,7" gives 3.
     */
    public static int parseSecondField(String str) {
        return Integer.parseInt(str.split(",")[1]);
    }

    /**
     * Returns the third field, so "L1,3,7" gives 7; fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int parseSequenceNumber(String str) {
        return Integer.parseInt(str.split(",")[2]);
    }

    /**
     * Each inner LinkedList holds "base,a,b" keys and must be non-empty, because peekFirst then
     * returns null and split would throw. Each incoming list is tried against the lists already
     * kept, but only those whose first key has the same base. It is joined onto the first kept
     * list it fits, or kept as a new list when none fit. A single pass is made, so two kept lists
     * that later become joinable are not merged with each other.
     */
    public static ArrayList consolidateLegLists(ArrayList list) {
        boolean isFlightPathData;
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            isFlightPathData = false;
            LinkedList linkedList = (LinkedList) it.next();
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                LinkedList linkedList2 = (LinkedList) it2.next();
                // Once isFlightPathData is set, the remaining kept lists are skipped for this
                // incoming list.
                if (isFlightPathData) {
                    continue;
                }

                String str2 = (String) linkedList.peekFirst();
                String str3 = (String) linkedList2.peekLast();
                String str4 = (String) linkedList.peekLast();
                String str5 = (String) linkedList2.peekFirst();
                String str6 = str2.split(",")[0];
                String str7 = str5.split(",")[0];
                if (str6.equals(str7)) {
                    int parseInt = parseSecondField(str2);

                    int parseSequenceNumber = parseSequenceNumber(str2);
                    int parseSecondField = parseSecondField(str3);
                    int parseSequenceNumber2 = parseSequenceNumber(str3);
                    int parseSecondField2 = parseSecondField(str4);
                    int parseSequenceNumber3 = parseSequenceNumber(str4);
                    int parseSecondField3 = parseSecondField(str5);
                    int parseSequenceNumber4 = parseSequenceNumber(str5);
                    // Appends when the kept list's last b equals the new list's first a and the
                    // two keys are not a reversed pair: kept ["L1,1,2","L1,2,3"] plus ["L1,3,4"]
                    // becomes ["L1,1,2","L1,2,3","L1,3,4"], while a new first key "L1,3,2" after
                    // "L1,2,3" is refused.
                    if (parseSequenceNumber2 == parseInt && parseSecondField != parseSequenceNumber) {
                        Iterator it3 = linkedList.iterator();
                        while (it3.hasNext()) {
                            linkedList2.addLast((String) it3.next());
                        }
                    } else {
                        // Prepends when the new list's last b equals the kept list's first a and
                        // the pair is not reversed: kept ["L1,5,6"] with new ["L1,4,5"] becomes
                        // ["L1,4,5","L1,5,6"]. The incoming list is extended in place, and its
                        // contents are then copied into the kept list object.
                        if (parseSecondField3 != parseSequenceNumber3 || parseSequenceNumber4 == parseSecondField2) {
                            continue;
                        }
                        Iterator it4 = linkedList2.iterator();
                        while (it4.hasNext()) {
                            linkedList.addLast((String) it4.next());
                        }
                        linkedList2.clear();
                        linkedList2.addAll(linkedList);
                    }
                    isFlightPathData = true;
                }
            }
            if (!isFlightPathData) {
                arrayList.add(linkedList);

            }
        }
        Logger2.loge("c", "[LL] consolidated [" + list.size() + "] to [" + arrayList.size() + "]");
        return arrayList;
    }

    /**
     * Clamps the requested size to 4096 through 1048576, so 100 gives 4096 and 2000000 gives
     * 1048576.
     */
    public static WalkViewHolder createBufferPool(int i) {
        return new WalkViewHolder(new DefaultAllocator(), Math.min(1048576, Math.max(4096, i)));
    }

    /**
     * Reads the style through DepartureGroupItem.calendarItem: indexes 0, 2, 1 and 3 become the
     * Rect's left, top, right and bottom offsets; 4, 9 and 7 give colour lists; 8 gives a pixel
     * size; 5 and 6 give the shape resources. The TypedArray is recycled after the last read and
     * before construction. A style id of 0 throws IllegalArgumentException.
     */
    public static MapManager fromStyleResource(final Context context, int i) {
        Preconditions.checkArgument(i != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, DepartureGroupItem.calendarItem);
        Rect rect = new Rect(obtainStyledAttributes.getDimensionPixelOffset(0, 0), obtainStyledAttributes.getDimensionPixelOffset(2, 0), obtainStyledAttributes.getDimensionPixelOffset(1, 0), obtainStyledAttributes.getDimensionPixelOffset(3, 0));
        ColorStateList colorStateList = DepartureAdapter.getColorStateList(context, obtainStyledAttributes, 4);
        ColorStateList colorStateList2 = DepartureAdapter.getColorStateList(context, obtainStyledAttributes, 9);
        ColorStateList colorStateList3 = DepartureAdapter.getColorStateList(context, obtainStyledAttributes, 7);
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0);
        ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0)).build();
        obtainStyledAttributes.recycle();
        return new MapManager(colorStateList, colorStateList2, colorStateList3, dimensionPixelSize, shapeModel, rect);
    }

    /**
     * Throws IllegalArgumentException when any inset of the Rect is negative.
     */
    public MapManager(ColorStateList colorStateList, ColorStateList colorStateList2, ColorStateList colorStateList3, int i, ShapeAppearanceModel shapeModel, Rect rect) {
        Preconditions.checkArgumentNonnegative(rect.left);
        Preconditions.checkArgumentNonnegative(rect.top);
        Preconditions.checkArgumentNonnegative(rect.right);
        Preconditions.checkArgumentNonnegative(rect.bottom);
    }

    public MapManager() {
    }

    public MapManager(int[] iArr, ValueAnimator valueAnimator) {
    }


    /**
     * Chooses the projection for an erased type parameter. An attribute that is not a JavaTypeAttr
     * always gives an out projection of the erased bound. Otherwise an unset mode is replaced with
     * mode 1. Ordinals 0 and 1 give an out projection of the bound when the parameter's variance
     * allows out and the bound's constructor has parameters, ProjectionFactory's projection when
     * it has none, and an invariant nullableAnyType projection when out is not allowed. Ordinal 2
     * gives an invariant projection of the bound; any other ordinal throws
     * NoWhenBranchMatchedException.
     */
    public static TypeProjection eraseTypeParameterBound(ToggleGroupListener typeParameter, CoroutineLauncher typeAttr, TypeParameterEraser typeParameterUpperBoundEraser, UpperBound erasedUpperBound) {
        if (!(typeAttr instanceof JavaTypeAttr)) {
            return new TypeProjection(erasedUpperBound, Variance.OUT_VARIANCE);
        }
        JavaTypeAttr javaTypeAttr = (JavaTypeAttr) typeAttr;
        if (!javaTypeAttr.modeSet) {
            javaTypeAttr = javaTypeAttr.withMode(1);
        }
        int ordinal = ActiveStateChecker.ordinal(javaTypeAttr.mode);
        if (ordinal == 0 || ordinal == 1) {
            if (typeParameter.getVariance().allowsOut) {
                List parameters = erasedUpperBound.getConstructor().getParameters();
                return !parameters.isEmpty() ? new TypeProjection(erasedUpperBound, Variance.OUT_VARIANCE) : ProjectionFactory.makeProjection(typeParameter, javaTypeAttr);
            }
            return new TypeProjection(TypeEraser.builtInsOf(typeParameter).nullableAnyType(), Variance.INVARIANT);
        } else if (ordinal == 2) {
            return new TypeProjection(erasedUpperBound, Variance.INVARIANT);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The LogBuffer is built before the null check, and a null url is logged and then raises
     * NullPointerException. A url whose file name cannot be derived also ends at the "file is
     * blacklisted" warning. Otherwise the request goes out asynchronously on a new OkHttpClient,
     * and the LogBuffer receives its result.
     */
    public static void checkForUpdate(Context context, String mapName, String url, ResponseCallback callback) {
        Logger2.log("a7.c", "checkForUpdate");
        LogBuffer downloader = new LogBuffer(context, mapName, callback);
        if (url == null) {
            Logger2.warn(LogBuffer.class.getSimpleName(), "cannot download from null url");
            throw new NullPointerException("Cannot download from null url");
        }
        String fileName = MapFileNames.fileNameFromUrl(url);
        if (fileName != null) {
            RowItem instance = RowItem.getInstance();
            instance.getClass();
            if (!fileName.equals(RowItem.getBlacklistedFile(downloader.context, downloader.mapName))) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                String agent = userAgent;
                builder.header("User-Agent", agent);
                Request request = builder.build();
                new OkHttpClient().newCall(request).enqueue(downloader);
                return;
            }
        }
        Logger2.warn(LogBuffer.class.getSimpleName(), "file is blacklisted");
    }

    /**
     * Downloads the map bundle at url for the active city (the city named in the bundle file
     * before any is active); the callback hears the result.
     */
    public static void downloadMapUpdate(Context context, String mapVersion, String url, ResponseCallback callback) {
        Logger2.debug("a7.c", "downloadMapUpdate [" + mapVersion + "] " + url);
        // Uses the saved active city when present; otherwise the city is the file name's text
        // before "-v", so "city-v3.12.zip" gives "city". The city stays null when neither source
        // yields one.
        String city = context.getSharedPreferences(RowItem.PREFS, Context.MODE_PRIVATE).getString("active_city", null);
        if (city == null && MapFileNames.fileNameFromUrl(url) != null) {
            city = MapFileNames.fileNameFromUrl(url).split("-v")[0];
        }
        checkForUpdate(context, city, url, callback);
    }


    @Override
    public void onAdDismissed() {
        // Logs only.
        int i = HomeActivity.state;
        Logger2.loge("HomeActivity", "onInterstitialDismissed");
    }

    @Override
    public void onAdFailed() {
        int i = HomeActivity.state;
        Logger2.loge("HomeActivity", "onInterstitialFailed");
    }

    @Override
    public void onAdShown() {
        int i = HomeActivity.state;
        Logger2.loge("HomeActivity", "onInterstitialShown");
    }

    @Override
    public void clearMemory() {
    }

    /**
     * No pooling: each call allocates a new bitmap of the requested size and config.
     */
    @Override
    public Bitmap getBitmap(int i, int i2, Bitmap.Config config) {
        return Bitmap.createBitmap(i, i2, config);
    }

    @Override
    public Bitmap getDirtyBitmap(int i, int i2, Bitmap.Config config) {
        return Bitmap.createBitmap(i, i2, config);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        // Frees the bitmap's pixels, so the caller must not draw it afterwards.
        bitmap.recycle();
    }

    @Override
    public void trimMemory(int i) {
    }

    @Override
    public void updateDiskCacheKey(byte[] bArr, Object obj, MessageDigest messageDigest) {
    }

    /**
     * Deletes each entry in the private "map" directory, then each entry in "ota". For folders,
     * the files in RowItem.getMapDir for that name are deleted first, since File.delete removes
     * only empty directories. getDir creates either directory when it is missing.
     */
    public void resetToBundledMap(FragmentActivity context) {

        Logger2.log("a7.c", "resetToBundledMap");


        RowItem instance = RowItem.getInstance();
        instance.getClass();
        String str = RowItem.TAG;
        Logger2.log(str, "clearAllData");


        File dir = context.getDir("ota", 0);
        File dir2 = context.getDir("map", 0);
        for (String str2 : dir2.list()) {
            new File(dir2, str2).delete();
            Logger2.log(str, "deleted file " + str2 + " in " + dir2.getName());
        }
        for (String str3 : dir.list()) {
            File file = new File(dir, str3);
            if (file.isDirectory()) {
                Logger2.log(str, "found folder " + str3 + " in " + dir.getName());
                Logger2.log(str, "clearAllData");
                File mapDir = RowItem.getMapDir(context, str3);
                mapDir.list();
                for (String str4 : mapDir.list()) {
                    new File(mapDir, str4).delete();
                    Logger2.log(str, "deleted file " + str4 + " in " + mapDir.getName());
                }
                file.delete();
                Logger2.log(str, "deleted folder " + str3 + " in " + dir.getName());
            } else {
                file.delete();
                Logger2.log(str, "deleted file " + str3 + " in " + dir.getName());
            }
        }
        // Clears the saved map selection before the bundled map is loaded.
        RowItem.saveMapSelection(context, null, null);


        Logger2.log("a7.c", "loadBundledMap");


        // The bundled-map load continues on a new background thread, so this method returns before
        // it is done.
        new Thread(new android.support.v4.media.SharedTaskRunnable(21, this, context)).start();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger2.loge("d", "request failure");
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger2.loge("d", "request response");


        try {
            // Closing the response releases its body and connection back to OkHttp; a failure
            // while closing is only printed.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
