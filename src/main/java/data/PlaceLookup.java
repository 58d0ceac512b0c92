package data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.AppHolder;
import app.navigation.RouteViewModel;
import app.transit.model.Poi;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.app.HomeActivity;
import model.ServiceRepository;
import model.Station;
import util.ResultKt;

/**
 * Finds the places that the old favourites files name by their numeric ids, and reads the stored
 * shortcuts.
 */
public final class PlaceLookup {
    private PlaceLookup() {
    }

    /**
     * The POI with this id in the loaded POI data, or null.
     */
    public static Poi findPoi(Context context, RouteViewModel routeViewModel, String id) {
        Object data = routeViewModel.getPoiStore().secondary;
        if (!(data instanceof JSONObject)) {
            return null;
        }
        Object pois = ((JSONObject) data).opt("pois");
        if (pois instanceof JSONObject) {
            JSONObject poi = ((JSONObject) pois).optJSONObject(id);
            return poi == null ? null : new Poi(poi);
        }
        if (pois instanceof JSONArray) {
            JSONArray list = (JSONArray) pois;
            for (int i = 0; i < list.length(); i++) {
                JSONObject poi = list.optJSONObject(i);
                if (poi != null && id.equals(poi.optString("id"))) {
                    return new Poi(poi);
                }
            }
        }
        return null;
    }

    /**
     * The id of the station whose identifier is the old numeric id, in the network the home
     * screen has loaded; "" when there is none.
     */
    public static String findStationCode(Context context, String oldId) {
        if (AppHolder.instance == null || !(AppHolder.instance.navigator instanceof FragmentNavigator)) {
            return "";
        }
        FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
        RouteViewModel routeViewModel = navigator.routeModelRef == null ? null : navigator.routeModelRef.get();
        ServiceRepository network = routeViewModel == null ? null : routeViewModel.getRouteData().getValue();
        if (network == null) {
            return "";
        }
        for (Station station : network.stations) {
            if (oldId.equals(station.identifier) || oldId.equals(station.code)) {
                return station.id;
            }
        }
        return "";
    }

    public static void loadShortcuts(HomeActivity activity, HashMap shortcuts) {
        shortcuts.putAll(ResultKt.loadShortcuts(activity));
    }
}
