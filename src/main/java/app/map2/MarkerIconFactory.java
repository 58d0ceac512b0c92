/*
 * Builds the bitmaps for map markers and adds markers to a Google map. Station dots are chosen by
 * interchange flag, state and map mode, drawn from a drawable, and cached by resource id unless
 * they are tinted. Title markers are drawn by inflating a stroked text view, styling and measuring
 * it, and then drawing it into a bitmap. createTitleOptions pairs those marker options with a JSON
 * tag, and addMarker attaches that tag and reads it to set the marker's first visibility.
 * isThrottled keeps its timestamps in the same iconCache map, under string keys next to the
 * integer resource-id keys.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvovio.isubway.view.StrokedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

import app.map.DisplayUtils;
import format.LogHelper;
import kotlin.Pair;
import model.ServiceRepository;
import theme.ThemeColors;

public final class MarkerIconFactory {
    public static final int KIND_DEFAULT = 0;
    public static MarkerIconFactory instance;
    /** Station icons keyed by drawable id; also holds the last call times used by isThrottled. */
    public HashMap iconCache;
    /** Cluster groups by key, as RouteViewModel.loadClusterData reads them from the bundle. */
    public HashMap clusters;

    /**
     * Only this constructor creates iconCache; getStationIcon and isThrottled both depend on it.
     */
    public MarkerIconFactory() {
        iconCache = new HashMap<>();
    }

    /**
     * state 1 is selected and state 3 is faded; any other value is the plain dot. Non-interchange
     * stations have no faded drawable. Example: an interchange in state 3 with mapMode 2 gets
     * map_station_dot_interchange_small_faded.
     */
    public BitmapDescriptor getStationIcon(Context context, boolean interchange, int state, String highlightHtmlColour, GeoMapFragment parent) {
        // A tinted icon is never cached, because the cache key is only the resource id and would
        // not tell colours apart.
        boolean cacheIt = highlightHtmlColour != null && highlightHtmlColour.length() > 0 ? false : true;
        int resId;
        if (interchange) {
            if (state == 1) {
                resId = R.drawable.map_station_dot_interchange_selected;
            } else if (state == 3) {
                resId = R.drawable.map_station_dot_interchange_faded;
            } else {
                resId = R.drawable.map_station_dot_interchange;
            }
            // Any mode other than 4 replaces the full-size choice above with the small variant.
            if (parent.mapMode != 4) {
                if (state == 1) {
                    resId = R.drawable.map_station_dot_interchange_small_selected;
                } else if (state == 3) {
                    resId = R.drawable.map_station_dot_interchange_small_faded;
                } else {
                    resId = R.drawable.map_station_dot_interchange_small;
                }
            }
        } else {
            resId = state == 1 ? R.drawable.map_station_dot_selected : R.drawable.map_station_dot;
            if (parent.mapMode != 4) {
                if (state == 1) {
                    resId = R.drawable.map_station_dot_small_selected;
                } else {
                    resId = R.drawable.map_station_dot_small;
                }
            }
        }
        HashMap cachedDescriptors = iconCache;
        BitmapDescriptor cachedIcon;
        // Keys are boxed Integers, so they cannot collide with the String keys that isThrottled
        // stores in this map.
        if (cachedDescriptors.containsKey(resId)) {
            cachedIcon = (BitmapDescriptor) cachedDescriptors.get(resId);
        } else {
            cachedIcon = null;
        }
        // A tinted request skips a cache hit and builds a fresh bitmap.
        if (cachedIcon != null && cacheIt) {
            return cachedIcon;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            if (highlightHtmlColour != null && highlightHtmlColour.length() > 0) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a malformed hex value.
                int colorFromRgb = Color.parseColor(highlightHtmlColour);
                drawable.setColorFilter(new PorterDuffColorFilter(colorFromRgb, PorterDuff.Mode.ADD));
            }
            // Bounds must match the bitmap size, or the drawable would draw into an empty or
            // wrong-sized rectangle.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            if (cacheIt) {
                cachedDescriptors.put(resId, bitmapDescriptor);
            }
            return bitmapDescriptor;
        }
        // Null is returned when the resource cannot be resolved into a drawable.
        return null;
    }

    /**
     * Returns the services in the same order as the ids, one entry per id, with whatever
     * getService returns for each id.
     */
    public static ArrayList filterServices(ServiceRepository repository, ArrayList serviceIds) {
        ArrayList result = new ArrayList<>();
        for (String serviceId : (ArrayList<String>) serviceIds) {
            LogHelper.verbose("add [", serviceId, "] to servicesInFilter", "o0");
            result.add(repository.getService(serviceId));
        }
        return result;
    }

    /** True if the same key was seen within the last five seconds; otherwise records the time. */
    public boolean isThrottled(String key) {
        boolean shouldThrottle;
        long now = System.currentTimeMillis();
        HashMap lastCalls = iconCache;
        // A key never seen before is compared against 0, so its first call always passes. A
        // throttled call does not update the stored time. Example: calls at 0 s, 3 s and 6 s pass,
        // are throttled and pass, because 6000 - 0 > 5000.
        if (now - ((Number) lastCalls.getOrDefault(key, 0L)).longValue() <= 5000L) {
            shouldThrottle = true;
        } else {
            lastCalls.put(key, now);
            shouldThrottle = false;
        }
        return shouldThrottle;
    }

    /**
     * The JSON tag is attached so that later updates can read the marker's type and state. A TITLE
     * marker is shown when kind is 4 or its selectedstate is 1, and a missing selectedstate counts
     * as 2. Other markers are hidden when kind is 1. The marker is added to the list even when
     * hidden.
     */
    public static void addMarker(GoogleMap map, int kind, CopyOnWriteArrayList markers, MarkerOptions markerOptions, JSONObject markerJson) {
        Marker marker = map.addMarker(markerOptions);
        marker.setTag(markerJson);
        marker.setVisible(true);
        if (markerJson.optString("type").equals("TITLE")) {
            boolean showByDefault = kind == 4 || markerJson.optInt("selectedstate", 2) == 1;
            if (!showByDefault) {
                marker.setVisible(false);
            }
        } else if (kind == 1) {
            marker.setVisible(false);
        }
        markers.add(marker);
    }

    public static Pair createTitleOptions(LatLng markerLatLng, String title, String stationId, String cluster, boolean selected, boolean routeSpecificTitle, GeoMapFragment parent) {
        BitmapDescriptor titleIcon = createTitleIcon(title, selected, parent);
        // Anchor (0.5, 0) pins the top centre of the label to the point, so the title sits below
        // the station. zIndex 6 draws it above markers with a lower z-index.
        MarkerOptions markerOptions = new MarkerOptions().position(markerLatLng).draggable(false).flat(false).zIndex(6.0f).anchor(0.5f, 0.0f).icon(titleIcon);
        JSONObject markerJson = new JSONObject();
        try {
            markerJson.put("id", stationId);
            markerJson.put("cluster", cluster);
            markerJson.put("title_text", title);
            // 1 and 2 are the selected and unselected values that addMarker and MarkerStyleUpdate
            // check.
            markerJson.put("selectedstate", selected ? 1 : 2);
            markerJson.put("routespecifictitle", routeSpecificTitle);
            markerJson.put("type", "TITLE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Pair(markerOptions, markerJson);
    }

    public static BitmapDescriptor createTitleIcon(String title, boolean selected, GeoMapFragment parent) {
        // Null is returned when the fragment has no context or activity, for example after it is
        // detached.
        if (parent != null && parent.getContext() != null && parent.getActivity() != null) {
            try {
                StrokedTextView stationName = (StrokedTextView) parent.getLayoutInflater()
                        .inflate(R.layout.google_map_custom_marker, null).findViewById(R.id.marker_text);
                if (stationName != null) {
                    stationName.setText(title);
                    stationName.setStrokeWidth(3);
                    if (parent.getContext() == null) {
                        return null;
                    }
                    stationName.setShadowColour(ContextCompat.getColor(parent.getContext(), R.color.black_50));
                    stationName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black_80));
                    stationName.fontSize = parent.getResources().getDimension(R.dimen.google_map_font_normal);
                    stationName.fontStyle = 0;
                    stationName.applyFont();
                    // Selected titles restyle the already styled view: theme primary colour,
                    // thicker stroke and a larger font.
                    if (selected) {
                        stationName.setTextColor(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, stationName));
                        stationName.setStrokeWidth(4);
                        stationName.fontSize = parent.getResources().getDimension(R.dimen.google_map_font_selected);
                        stationName.fontStyle = 0;
                        stationName.applyFont();
                    }
                    // Titles with spaces may wrap within a maximum width; single words keep a fixed width.
                    if (title.contains(" ")) {
                        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so text wraps within the
                        // default title width. Height is UNSPECIFIED in both branches.
                        stationName.measure(View.MeasureSpec.makeMeasureSpec(parent.getResources()
                                .getDimensionPixelSize(R.dimen.map_marker_default_title_width), Integer.MIN_VALUE),
                                View.MeasureSpec.makeMeasureSpec(0, 0));
                    } else {
                        // Mode 0 is MeasureSpec.UNSPECIFIED, which lets the view choose its own
                        // width.
                        stationName.measure(View.MeasureSpec.makeMeasureSpec(parent.getResources()
                                .getDimensionPixelSize(R.dimen.map_marker_nospace_title_width), 0),
                                View.MeasureSpec.makeMeasureSpec(0, 0));
                    }
                    // If measuring gives a zero width or height, createBitmap throws and the catch
                    // below returns null.
                    Bitmap bitmap = Bitmap.createBitmap(stationName.getMeasuredWidth(), stationName.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    stationName.draw(canvas);
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
                    bitmap.recycle();
                    return bd;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Draws the drawable into a 38 dp square. A resource that does not resolve to a drawable makes
     * setBounds throw.
     */
    public static BitmapDescriptor createMirroredIcon(FragmentActivity activity, int res) {
        Drawable drawable = ContextCompat.getDrawable(activity, res);
        drawable.setBounds(0, 0, (int) DisplayUtils.dpToPx(38.0f), (int) DisplayUtils.dpToPx(38.0f));
        Bitmap bitmap = Bitmap.createBitmap((int) DisplayUtils.dpToPx(38.0f), (int) DisplayUtils.dpToPx(38.0f), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.reset();
        char firstChar = Locale.getDefault().getDisplayName().charAt(0);
        // Directionality 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
        // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, read from the first character of the default
        // locale's display name.
        byte directionality = Character.getDirectionality(firstChar);
        // Mirror the icon for right-to-left locales.
        if (directionality == 1 || directionality == 2) {
            // The pivot x is 0.75 of the intrinsic width. Example: a 40 px wide drawable flips
            // around x = 30. The same matrix is set on the canvas below, so it is applied again
            // when drawing.
            matrix.preScale(-1.0f, 1.0f, drawable.getIntrinsicWidth() / 2.0f * 1.5f, drawable.getIntrinsicHeight() / 2.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) DisplayUtils.dpToPx(38.0f), (int) DisplayUtils.dpToPx(38.0f), matrix, true);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * This constructor leaves iconCache and clusters null.
     */
    public MarkerIconFactory(int i) {
    }
}
