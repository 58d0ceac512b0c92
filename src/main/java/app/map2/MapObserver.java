/*
 * One LiveData observer class serves many fragment streams, and the constructor's type selects
 * what a change does. Most branches ignore the new value and refresh the fragment's layout and its
 * go, get-here or location buttons. Others forward the value to the fragment (route, leg
 * highlight) or to its map view (station to locate, debug flag). The cast at the top of each
 * branch fixes which stream type it may observe, and a value of another type throws
 * ClassCastException.
 */
package app.map2;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import org.json.JSONObject;

import ads.interstitial.DispatchTask;
import app.map.DisplayUtils;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.support.MultiPurposeHolder;
import app.transit.model.Journey;
import app.transit.model.Place;
import log.Logger2;

public final class MapObserver implements Observer {

    public final int type;

    public final MapFragment fragment;

    public MapObserver(MapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int type = this.type;
        MapFragment mapFragment = this.fragment;
        switch (type) {
            case 0: {
                // Cases 0 and 9 share the same refresh: recompute the layout, then restyle the go
                // button card against the get-here card.
                Integer value = (Integer) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                MapMarkerUtils.updateGoButton(mapFragment.getResources(), mapFragment.routeViewModel, mapFragment.clusterViewModel, mapFragment.goButtonCard, mapFragment.getHereCard);
                return;
            }
            case 1: {
                ClusterState clusterState = (ClusterState) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.onFromOrToChanged();
                return;
            }
            case 2: {
                String str = (String) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.getClass();
                Logger2.debug("i0", "nearest station changed to [" + str + "] (locateStation)");
                // The new nearest station is first marked for a PAN action. It is then written as
                // a Place into the current cluster state, which is set again so that cluster-state
                // observers are notified with the same object. Only after that is the map view
                // asked to locate the station.
                mapFragment.stationActions.put(str, MapState.PAN);
                ClusterState clusterState = (ClusterState) mapFragment.clusterViewModel.getClusterState().getValue();
                clusterState.place = new Place(str);
                mapFragment.clusterViewModel.getClusterState().setValue(clusterState);
                mapFragment.mapView.locateStation(str);
                return;
            }
            case 3: {
                String str = (String) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.getClass();
                Logger2.debug("i0", "getLastSeenGeoMapStation [" + str + "] (locateStation)");
                mapFragment.mapView.locateStation(str);
                return;
            }
            case 4: {
                Journey journey = (Journey) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.showRoute(journey);
                return;
            }
            case 5: {
                JSONObject jSONObject = (JSONObject) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.highlightRouteLeg(jSONObject);
                return;
            }
            case 6: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                mapFragment.mapView.toggleDebug(booleanValue);
                // The flag drives both the map view's own debug mode and WebView remote debugging,
                // which the WebView API applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(booleanValue);
                return;
            }
            case 7: {
                int intValue = ((Integer) obj).intValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapFragment.statusBarFade.getLayoutParams();
                // The height is a 32 dp base plus the incoming inset, truncated to int. For
                // example, if dpToPx(32) returns 84.0 and the value is 24, the fade becomes 108 px
                // tall.
                layoutParams.height = (int) (DisplayUtils.dpToPx(32.0f) + intValue);
                mapFragment.statusBarFade.setLayoutParams(layoutParams);
                return;
            }
            case 8: {
                Float value = (Float) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                MapMarkerUtils.updateLocationButtons(mapFragment.getResources(), mapFragment.routeViewModel, mapFragment.switchToGeoButton, mapFragment.getHereCard, false);
                return;
            }
            case 9: {
                Float value = (Float) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                MapMarkerUtils.updateGoButton(mapFragment.getResources(), mapFragment.routeViewModel, mapFragment.clusterViewModel, mapFragment.goButtonCard, mapFragment.getHereCard);
                return;
            }
            case 10: {
                Boolean bool = (Boolean) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.getClass();
                Logger2.debug("i0", "getMapUpdateInstalledTrigger called in MapFragment");
                // The map reloads on every trigger. Follow-up task 12 is posted to the main thread
                // only while the fragment has a context, so a detached fragment reloads but skips
                // that task.
                mapFragment.mapView.loadMap(mapFragment);
                if (mapFragment.getContext() != null) {
                    MainViewModel mainViewModel = mapFragment.routeViewModel;
                    Context context = mapFragment.getContext();
                    mainViewModel.getClass();
                    MultiPurposeHolder.createMainThreadExecutor().post(new DispatchTask(12, mainViewModel, context));
                    return;
                }
                return;
            }
            case 11: {
                String str = (String) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                // The incoming string is ignored. The card is rebound from the route model's
                // current active card, and only when both a context and an active card exist.
                if (mapFragment.getContext() != null && mapFragment.routeViewModel.getActiveCard().getValue() != null) {
                    MapMarkerUtils.bindMapCard(mapFragment.getHereTimeText, (String) mapFragment.routeViewModel.getActiveCard().getValue(), mapFragment.getContext(), mapFragment.clusterViewModel, mapFragment.routeViewModel, mapFragment.getHereCard);
                    mapFragment.updateLayout();
                    return;
                }
                return;
            }
            case 12: {
                Integer value = (Integer) obj;
                // The get-here card takes the new map state first, and the layout and location
                // buttons are refreshed after it.
                MapMarkerUtils.applyMapState(mapFragment.getHereCard, mapFragment.routeViewModel);
                mapFragment.updateLayout();
                MapMarkerUtils.updateLocationButtons(mapFragment.getResources(), mapFragment.routeViewModel, mapFragment.switchToGeoButton, mapFragment.getHereCard, false);
                return;
            }
            case 13: {
                Integer value = (Integer) obj;
                // Only the go button's advert is refreshed here, and the layout is left as it is.
                MapMarkerUtils.updateGoAdvert(mapFragment.goButtonCard, mapFragment.routeViewModel, mapFragment.getResources());
                return;
            }
            case 14: {
                Integer value = (Integer) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                // Cases 14 and 15 only run a layout pass. The default branch, taken for any
                // unlisted type, also refreshes the location buttons, as cases 8 and 12 do.
                return;
            }
            case 15: {
                Integer value = (Integer) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                return;
            }
            default: {
                Integer value = (Integer) obj;
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.updateLayout();
                MapMarkerUtils.updateLocationButtons(mapFragment.getResources(), mapFragment.routeViewModel, mapFragment.switchToGeoButton, mapFragment.getHereCard, false);
                return;
            }
        }
    }
}
