/*
 * Click handler shared by several map buttons, where the integer type picks the action. Type 0
 * switches to the geographic map, type 1 starts the "get here" location flow, and any other value
 * opens step-by-step guidance for the current journey. Each branch reads the fragment's cluster
 * and route view models and logs an analytics event before it acts.
 */
package app.map2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.transit.model.Journey;
import consent.ConsentHelper;
import log.Logger2;

public final class MapClickListener implements View.OnClickListener {

    public final int type;

    public final MapFragment fragment;

    public MapClickListener(MapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        MapFragment mapFragment = this.fragment;
        switch (type) {
            case 0: {
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.getClass();
                Bundle bundle = new Bundle();
                bundle.putString("switch_to", "geo");
                AnalyticsManager.getInstance().logEvent("MapView_Switch", bundle);
                // The selected station is seeded only once map data has loaded. With neither end
                // chosen, the nearest station is looked up. With exactly one end chosen, that end
                // becomes the selected station. With both ends set, nothing is selected, and the
                // map switch still happens.
                if (mapFragment.clusterViewModel.getMapData().getValue() != null) {
                    if (mapFragment.clusterViewModel.getFromStation() == null && mapFragment.clusterViewModel.getToStation() == null) {
                        mapFragment.mapView.getNearestStation();
                    } else if (mapFragment.clusterViewModel.getFromStation() == null && mapFragment.clusterViewModel.getToStation() != null) {
                        mapFragment.routeViewModel.getSelectedStation().setValue(mapFragment.clusterViewModel.getToStation());
                    } else if (mapFragment.clusterViewModel.getFromStation() != null && mapFragment.clusterViewModel.getToStation() == null) {
                        mapFragment.routeViewModel.getSelectedStation().setValue(mapFragment.clusterViewModel.getFromStation());
                    }
                }
                ((com.melvovio.isubway.app.FragmentNavigator) AppHolder.instance.navigator).switchMap(mapFragment.switchToGeoButton, false);
                return;
            }
            case 1: {
                int defaultIndex = MapFragment.DEFAULT_INDEX;
                mapFragment.getClass();
                Bundle bundle = new Bundle();
                bundle.putString("map_type", "network");
                AnalyticsManager.getInstance().logEvent("MapView_GetHere", bundle);
                Logger2.info("i0", "get here tapped");
                ConsentHelper consentHelper = (ConsentHelper) ConsentHelper.instance.get(mapFragment.getContext());
                Context context = mapFragment.getContext();
                consentHelper.getClass();
                // If consent is already given, location updates start at once. Otherwise both fine
                // and coarse location permissions are requested through the fragment's permission
                // launcher.
                if (ConsentHelper.isConsented(context)) {
                    location.LocationRequester.startLocationUpdates(mapFragment, mapFragment.routeViewModel, mapFragment.clusterViewModel);
                    return;
                }
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"};
                mapFragment.permissionLauncher.launch(permissions);
                return;
            }
            default:
                // Guidance opens only when the route action guard is available, the "route" state
                // is active and a journey exists. The guard is consumed before navigation starts,
                // and the journey's first leg (index 0) is passed with a false flag.
                if (mapFragment.routeViewModel.actionGuard.isAvailable() && ActiveStateChecker.isActive(mapFragment.routeViewModel, "route") && mapFragment.clusterViewModel.getJourney().getValue() != null) {
                    mapFragment.routeViewModel.actionGuard.consume();
                    ((com.melvovio.isubway.app.FragmentNavigator) AppHolder.instance.navigator).openRouteStepThrough(((Journey) mapFragment.clusterViewModel.getJourney().getValue()).getLeg(0), Boolean.FALSE);
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_StartStepByStep", "interaction", "button");
                    return;
                }
                return;
        }
    }
}
