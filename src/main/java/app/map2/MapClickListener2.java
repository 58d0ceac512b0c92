/*
 * Handles taps on the geographic map's controls, choosing the behaviour from the action number
 * fixed at construction. Action 0 logs an analytics event, may set the selected station in the
 * main model, and then asks the app navigator to switch maps. Action 1 logs the tap and either
 * starts location updates or asks for location permission. Any other value opens the step-through
 * view for the first leg of the current journey, but only when a click guard, an active "route"
 * state and a journey allow it. Every click reads the parent fragment's models, map and buttons;
 * the listener's own fields are final.
 */
package app.map2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.transit.model.Journey;
import log.Logger2;
import model.ServiceRepository;
import model.Station;
import app.bridge.dispatch.ActiveStateChecker;
import consent.ConsentHelper;

public final class MapClickListener2 implements View.OnClickListener {
    /** 0: switch to the network map, 1: "get here", otherwise: start step-by-step navigation. */
    public final int action;
    public final GeoMapFragment parent;

    /**
     * One instance serves one control; the parent fragment is kept so each click reads its models
     * and views as they are at that moment.
     */
    public MapClickListener2(GeoMapFragment parent, int action) {
        this.action = action;
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        GeoMapFragment parent = this.parent;
        switch (action) {
            case 0:
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("switch_to", "network");
                    AnalyticsManager.getInstance().logEvent("MapView_Switch", bundle);
                    // With no network loaded the selection step is skipped, but the map switch
                    // below still runs.
                    if (parent.routeModel.getNetwork().getValue() != null) {
                        // Selection rule: with neither end set, pick the station nearest the
                        // camera; with only a destination, select it; with only an origin, select
                        // it; with both set, leave the selection unchanged.
                        if (parent.routeModel.getOrigin() == null && parent.routeModel.getDestination() == null) {
                            // Select the station nearest to the current map centre.
                            String[] stationIds = ((ServiceRepository) parent.routeModel.getNetwork().getValue()).getStationIds();
                            GoogleMap googleMap = parent.googleMap;
                            String nearestStationId = null;
                            // With no map there is no camera centre, so nearestStationId stays
                            // null and nothing is selected.
                            if (googleMap != null) {
                                Location currentMapCenterLocation = new Location("");
                                currentMapCenterLocation.setLatitude(parent.googleMap.getCameraPosition().target.latitude);
                                currentMapCenterLocation.setLongitude(parent.googleMap.getCameraPosition().target.longitude);
                                // -1 means "no station measured yet", so the first station is
                                // always taken. Example: distances of 800, 300 and 500 metres
                                // select the 300 metre station.
                                float nearestDistance = -1.0F;
                                for (String stationId : stationIds) {
                                    Station station = ((ServiceRepository) parent.routeModel.getNetwork().getValue()).getStation(stationId);
                                    Location stationLocation = new Location("");
                                    stationLocation.setLatitude(station.latitude);
                                    stationLocation.setLongitude(station.longitude);
                                    float currentDistance = currentMapCenterLocation.distanceTo(stationLocation);
                                    if (nearestDistance == -1.0F || currentDistance < nearestDistance) {
                                        nearestStationId = stationId;
                                        nearestDistance = currentDistance;
                                    }
                                }
                            }
                            // Null here means there was no map or the station list was empty.
                            if (nearestStationId != null) {
                                parent.mainModel.getSelectedStation().setValue(nearestStationId);
                            }
                        } else if (parent.routeModel.getOrigin() == null && parent.routeModel.getDestination() != null) {
                            parent.mainModel.getSelectedStation().setValue(parent.routeModel.getDestination());
                        } else if (parent.routeModel.getOrigin() != null && parent.routeModel.getDestination() == null) {
                            parent.mainModel.getSelectedStation().setValue(parent.routeModel.getOrigin());
                        }
                    }
                    // The switch runs in every case for action 0, whether or not a station was
                    // selected.
                    FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
                    FloatingActionButton floatingActionButton = parent.switchButton;
                    navigator.switchMap(floatingActionButton, false);
                    return;
                }
            case 1:
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("map_type", "geo");
                    AnalyticsManager.getInstance().logEvent("MapView_GetHere", bundle);
                    Logger2.debug("c0", "get here tapped");
                    ConsentHelper.holder.getInstance(parent.getContext());
                    Context context = parent.getContext();
                    // When the permission is granted, location updates start with both models.
                    // Otherwise fine and coarse location are requested together, and the result
                    // goes to the callback registered with permissionLauncher.
                    if (ConsentHelper.hasLocationPermission(context)) {
                        location.LocationRequester.startLocationUpdates(parent, parent.mainModel, parent.routeModel);
                    } else {
                        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"};
                        parent.permissionLauncher.launch(permissions);
                    }
                    return;
                }
            default:
                // The checks run left to right and stop at the first failure. onClicked is called
                // only after all three pass, so a rejected tap does not use up the guard.
                if (parent.mainModel.clickGuard.canClick() && ActiveStateChecker.isActive(parent.mainModel, "route") && parent.routeModel.getJourney().getValue() != null) {
                    parent.mainModel.clickGuard.onClicked();
                    FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
                    // Only leg 0 of the journey is opened, with stepByStep passed as false.
                    RouteLeg leg = ((Journey) parent.routeModel.getJourney().getValue()).getLeg(0);
                    Boolean stepByStep = Boolean.FALSE;
                    navigator.openRouteStepThrough(leg, stepByStep);
                    // The event is logged only after navigation has been requested.
                    AnalyticsManager.getInstance()
                            .logEvent("CardView_JourneyResult_StartStepByStep", "interaction", "button");
                }
                return;
        }
    }
}
