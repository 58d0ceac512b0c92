/*
 * Drives the transit map view: it places origin, destination and interchange markers, draws the
 * chosen journey, and pans along route legs as the user steps through them. onCreateView wires the
 * map, buttons and a set of observers on three activity-scoped view models, each observer built
 * with this fragment and its own integer code. onFromOrToChanged turns the current from/to
 * selection into a route state and markers, showRoute turns a Journey into a JSON list of legs
 * with service and station codes for the map, and highlightRouteLeg moves the camera when the step
 * index changes. Before every locateStation call in this class, the reason for the lookup is
 * stored under the station code in stationActions. The step indexes in routeViewModel and the
 * userPanScale field are shared between the step-through, scroll and route-display code.
 */
package app.map2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.journey.StepDataViewModel;
import app.map.DisplayUtils;
import app.map.MarkerIcons;
import app.map.bridge.MapActionListener;
import app.map.bridge.MapInteractionListener;
import app.map.bridge.MapMarker;
import app.map.bridge.MapStatusListener;
import app.navigation.ClusterState;
import app.navigation.LocationState;
import app.navigation.MainViewModel;
import app.navigation.MapAction;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;
import app.transit.model.Journey;
import analytics.AnalyticsLogger;
import insets.InsetsListener;
import log.Logger2;
import model.ServiceRepository;
import model.Service;
import model.Station;
import perf.PerformanceTracer;
import settings.MapTouchHandler;
import touch.MapTouchListener;
import checks.Preconditions2;

import uk.co.mxdata.madridmetro.R;

/**
 * The map view's action and interaction listeners are both set to this fragment in onCreateView,
 * so the map's callbacks arrive on this instance.
 */
public class MapFragment extends Fragment implements MapActionListener, MapInteractionListener, MapStatusListener {
    private static final String TAG = "i0";

    public MelvovioMapView mapView;
    public MaterialCardView goButtonCard;

    public float startX = 0;
    public float startY = 0;

    public MaterialCardView getHereCard;
    public TextView getHereTimeText;
    public Trace mapLoadTrace;
    public MainViewModel routeViewModel;
    public FloatingActionButton switchToGeoButton;

    /**
     * Set in onCreateView when a saved instance state is present, and left false on a fresh load.
     */
    public boolean isReloaded = false;

    public RouteViewModel clusterViewModel;

    public StepDataViewModel mapDataViewModel;

    public final HashMap overlayMarkers = new HashMap();

    /**
     * Zero means no user-chosen scale. onScrollAction sets it during a step-through, backward pans
     * in highlightRouteLeg prefer it over the configured scale, and it is reset to zero when both
     * step indexes return to DEFAULT_INDEX.
     */
    public float userPanScale = 0;
    public boolean panDisabled;
    public float zoomThreshold;

    /**
     * Maps a station code to the MapState describing why locateStation was requested for it. A
     * later request for the same code overwrites the earlier entry.
     */
    public final HashMap stationActions = new HashMap();

    /**
     * highlightRouteLeg compares both step indexes against this value to detect a full reset of
     * the step-through.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires that, and a registration made later in the
     * lifecycle would throw.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new InsetsListener(this, 4));

    public ImageView statusBarFade;

    /**
     * See if we need to pan the map to a different position based on the current route step index values
     *
     * @param stepData
     */
    public final void highlightRouteLeg(JSONObject stepData) {
        // Without a route result there are no legs to pan along, so every kind of step data is
        // ignored.
        if(clusterViewModel.getRouteResult().getValue()==null) {
            Logger2.debug(TAG, "svg highlightRouteLeg no route");
            return;
        }

        // Step data carrying an action key is treated only as a command. Only "back", compared
        // case-insensitively, has an effect, and any other action value falls through with nothing
        // done.
        if(stepData.has("action")) {
            Logger2.debug(TAG, "svg highlightRouteLeg action received");
            if("back".equalsIgnoreCase(stepData.optString("action"))) {
                Logger2.debug(TAG, "svg highlightRouteLeg action back received");
                // reset both step indexes to the start
                routeViewModel.getStepIndex().setValue(0);
                routeViewModel.getPreviousStepIndex().setValue(0);
                mapView.stopAnyAnimations();
            }
        }
        else {

            // Created on first use so the log line below can read a value rather than fail on a
            // missing LiveData.
            if (routeViewModel.totalLegs == null) {
                routeViewModel.totalLegs = new MutableLiveData<>(0);
            }
            // The branch is chosen by comparing the two step indexes: step = previous + 1 pans
            // forward, step = previous - 1 pans backward, and any other pair jumps straight to a
            // station. For example, step 3 with previous 2 goes forward, step 1 with previous 2
            // goes backward, and step 4 with previous 1, or 0 with 0, jumps.
            Logger2.debug(TAG, "highlightRouteLeg index [" + routeViewModel.getStepIndex().getValue() + "] prev[" + routeViewModel.getPreviousStepIndex().getValue() + "] total [" + routeViewModel.totalLegs.getValue() + "]");

            // if the index is more than prev, go in increments along the route
            if (routeViewModel.getStepIndex().getValue() == routeViewModel.getPreviousStepIndex().getValue() + 1) {

                // forward
                Logger2.debug(TAG, "highlightRouteLeg forward leg [" + mapDataViewModel.routeJson.optJSONObject(routeViewModel.getPreviousStepIndex().getValue()) + "]");
                // create a list of the current leg data along all stations

                ArrayList<JSONObject> clusters = new ArrayList<JSONObject>();
                // Going forward, the leg at the previous index is the one just completed, so the
                // camera follows it from its start to its end.
                JSONObject activeLeg = mapDataViewModel.routeJson.optJSONObject(routeViewModel.getPreviousStepIndex().getValue());
                if (activeLeg != null) {
                    // create a list of the points in the current leg
                    JSONObject startStation = activeLeg.optJSONObject("start");
                    // optJSONObject returns null for a missing start or end entry, and such nulls
                    // are added to the list unchanged.
                    clusters.add(startStation);

                    // add stops
                    JSONArray stations = activeLeg.optJSONArray("all_stops");
                    // all_stops takes priority. intermediate_stops_plus is read only when
                    // all_stops is absent, and if both are missing the list holds just the start
                    // and end entries.
                    if (stations != null) {
                        for (int i = 0; i < stations.length(); i++) {
                            clusters.add(stations.optJSONObject(i));
                        }
                    } else {
                        JSONArray stops = activeLeg.optJSONArray("intermediate_stops_plus");
                        if (stops != null) {
                            for (int i = 0; i < stops.length(); i++) {
                                clusters.add(stops.optJSONObject(i));
                            }
                        }
                    }

                    JSONObject endStation = activeLeg.optJSONObject("end");
                    clusters.add(endStation);
                }
                Logger2.debug(TAG, "highlightRouteLeg forward pan from [" + routeViewModel.getPreviousStepIndex().getValue() + "] to [" + routeViewModel.getStepIndex().getValue() + "] along [" + clusters + "]");
                Logger2.debug(TAG, "highlightRouteLeg forward pan from [" + routeViewModel.getPreviousStepIndex().getValue() + "] to [" + routeViewModel.getStepIndex().getValue() + "] along [" + clusters + "]");
                // Forward pans always use the fixed scale 20 and do not read userPanScale.
                mapView.panAlongClusters(clusters, 20);
            } else if (routeViewModel.getStepIndex().getValue() == routeViewModel.getPreviousStepIndex().getValue() - 1) {
                Logger2.debug(TAG, "highlightRouteLeg backward leg [" + mapDataViewModel.routeJson.optJSONObject(routeViewModel.getPreviousStepIndex().getValue()) + "]");
                // backward
                // create a list of the current leg data along all stations

                ArrayList<JSONObject> clusters = new ArrayList<JSONObject>();
                // Going backward, the leg at the new, lower index is the one being returned
                // through. Its points are added end first, so the pan runs in the reverse
                // direction of travel.
                JSONObject activeLeg = mapDataViewModel.routeJson.optJSONObject(routeViewModel.getStepIndex().getValue());
                if (activeLeg != null) {
                    // create a list of the points in the current leg, in reverse order
                    // add end station
                    JSONObject endStation = activeLeg.optJSONObject("end");
                    clusters.add(endStation);

                    // add stops
                    JSONArray stations = activeLeg.optJSONArray("all_stops");
                    if (stations != null) {
                        for (int i = stations.length() - 1; i >= 0; i--) {
                            clusters.add(stations.optJSONObject(i));
                        }
                    } else {
                        JSONArray stops = activeLeg.optJSONArray("intermediate_stops_plus");
                        if (stops != null) {
                            for (int i = stops.length() - 1; i >= 0; i--) {
                                clusters.add(stops.optJSONObject(i));
                            }
                        }
                    }

                    // add start station
                    JSONObject startStation = activeLeg.optJSONObject("start");
                    clusters.add(startStation);
                }
                Logger2.debug(TAG, "highlightRouteLeg backward pan from [" + routeViewModel.getPreviousStepIndex().getValue() + "] to [" + routeViewModel.getStepIndex().getValue() + "] along [" + clusters + "]");

                // A user scale chosen while scrolling wins. Otherwise the configured pan scale is
                // multiplied by the screen density, so a setting of 2.0 on a screen of density 3.0
                // gives a scale of 6.0.
                float panScale = (userPanScale == 0) ? ((ServiceRepository) clusterViewModel.getRouteData().getValue()).settings.getPanScale() * getResources().getDisplayMetrics().density : userPanScale;
                mapView.panAlongClusters(clusters, panScale);
            } else {
                Logger2.debug(TAG, "highlightRouteLeg same pan straight to [" + routeViewModel.getStepIndex().getValue() + "]");

                // pan to the leg's start station, or to its end station if there is no start
                String stationToPan = stepData.optString("stationAtStart");
                // optString gives an empty string for a missing key, so a step without
                // stationAtStart falls back to stationAtEnd.
                if (stationToPan == null || stationToPan.length() == 0) {
                    stationToPan = stepData.optString("stationAtEnd");
                }

                // if we've reset the whole thing, reset the user scale factor
                if (routeViewModel.getStepIndex().getValue() == DEFAULT_INDEX && routeViewModel.getPreviousStepIndex().getValue() == DEFAULT_INDEX) {
                    Logger2.debug(TAG, "highlightRouteLeg reset user defined pan scale");
                    userPanScale = 0;
                }

                // The PAN entry is stored before locateStation is called, so it is already in
                // place for that station code when the lookup starts.
                this.stationActions.put(stationToPan, MapState.PAN);
                mapView.locateStation(stationToPan);

                Logger2.debug(TAG, "highlightRouteLeg same pan straight to [" + routeViewModel.getStepIndex().getValue() + "]");
                Logger2.debug(TAG, "highlightRouteLeg same pan start [" + stepData.optString("stationAtStart") + "] end [" + stepData.optString("stationAtEnd") + "]");
            }
        }
    }


    /**
     * Update the map markers and route state after the from or to selection has changed
     */
    public final void onFromOrToChanged() {
        Logger2.info(TAG, "onFromOrTwoChanged");

        // Cleared at the start so the action that led here does not carry over. Its value is kept
        // locally for the locate check below.
        Object lastAction = routeViewModel.getLastAction().getValue();
        routeViewModel.getLastAction().setValue(MapAction.UNDEFINED);

        // remove any change markers from the map
        this.mapView.clearInterchangeMarkers();


        // Interchange markers have already been cleared at this point, so a null selection still
        // leaves the map without them.
        ClusterState cState = clusterViewModel.getSelection().getValue();
        if (cState == null) {
            Logger2.error(TAG, "onFromOrTwoChanged null cluster state");
            return;
        }

        // we deal with any combination of departure, interchange and arrival markers here
        if (cState.from != null && cState.to != null) {
            Logger2.info(TAG, "onFromOrTwoChanged generate route");
            // Route state follows the number of chosen ends: 2 when both are set, 0 when neither
            // is, and 1 when only one is. For example, choosing only an origin yields 1, and then
            // adding a destination yields 2.
            routeViewModel.getRouteState().setValue(2);
        } else if (cState.from == null && cState.to == null) {
            Logger2.info(TAG, "onFromOrTwoChanged clear all");
            // With nothing selected, every overlay goes, and the direction returns to TO so the
            // next pick is treated as the destination side.
            mapView.clearAllOverlays();
            clusterViewModel.getDirection().setValue(RouteDirection.TO);
            routeViewModel.getRouteState().setValue(0);
        } else {
            Logger2.info(TAG, "onFromOrTwoChanged show station");
            // do we need to fully reset the map?

            if (routeViewModel.getRouteState().getValue() != null && routeViewModel.getRouteState().getValue() != 0) {
                Logger2.debug(TAG, "onFromOrTwoChanged show station clearAllOverlays");
                // A previous state of 1 or 2 may have left a route or markers drawn, so they are
                // cleared before the single station is shown. A state of 0 or null has nothing to
                // clear.
                mapView.clearAllOverlays();
            }

            // a single selection, locate it
            String clusterToShow = cState.getFromCode();
            // The origin code is used when present; otherwise the destination code is used,
            // because exactly one side is set in this branch.
            if (clusterToShow == null) {
                clusterToShow = cState.getToCode();
            }

            // if we're adding an origin, the cards should indicate we're selecting destination and vice versa
            if (cState.from != null) {
                Logger2.debug(TAG, "onFromOrTwoChanged show station addFromMarkerToCluster");
                // The direction points at the side still missing, so after an origin is picked the
                // next selection is asked for as the destination.
                clusterViewModel.getDirection().setValue(RouteDirection.TO);
            } else {
                Logger2.debug(TAG, "onFromOrTwoChanged show station addToMarkerToCluster");
                clusterViewModel.getDirection().setValue(RouteDirection.FROM);
            }

            // The camera moves to the station when the user's location is found, when the map is
            // zoomed out below 8 and the action that led here was not ACTION_CLEAR, or when the
            // left drawer is open. The action is read from the value saved before the reset at the
            // top of the method.
            if (routeViewModel.getLocationState().getValue() == LocationState.FOUND ||
                    ((this.mapView.getMapZoomLevel() < 8.0F && MapAction.ACTION_CLEAR != lastAction)) ||
                    ((FragmentNavigator) AppHolder.instance.navigator).isLeftDrawerOpen()) {
                Logger2.debug(TAG, "last action = " + routeViewModel.getLastAction().getValue());
                Logger2.debug(TAG, "onFromOrTwoChanged show station locateStation");
                Logger2.info(TAG, "onFromOrTwoChanged show station locateStation");
                this.stationActions.put(clusterToShow, MapState.PAN);
                mapView.locateStation(clusterToShow);
            }

            routeViewModel.getRouteState().setValue(1);
        }

        Journey route = clusterViewModel.getRouteResult().getValue();
        // Markers are refreshed after the route state is set. Passing null removes the origin
        // marker, so clearing a side also removes its pin.
        if (cState.from == null) {
            Logger2.debug(TAG, "onFromOrTwoChanged from null, remove");
            this.mapView.addFromMarker(null);
        } else {
            Logger2.debug(TAG, "onFromOrTwoChanged from set, add [" + cState.from.code + "]");
            MapMarker newMarker = cState.from.marker;

            // A side without a ready marker is looked up on the map instead, with FROM stored in
            // stationActions so the pending lookup is linked to the origin.
            if (newMarker == null) {
                this.stationActions.put(cState.from.code, MapState.FROM);
                mapView.locateStation(cState.from.code);
            } else {
                // The origin uses the walk-to interchange icon and icon type 2 only when it has an
                // interchange and a destination is also set. Otherwise it gets the plain start
                // icon.
                if (cState.from.interchange != null && cState.to != null) {
                    newMarker.iconType = 2;
                    mapView.addFromMarker(newMarker, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_circle_change_walkto, null)));
                } else {
                    mapView.addFromMarker(newMarker, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_circle_start, null)));
                }
            }
        }

        if (cState.to == null) {

            // remove the marker if it is missing
            Logger2.debug(TAG, "onFromOrTwoChanged to null, remove");
            this.mapView.addToMarker(null);

        } else {
            Logger2.debug(TAG, "onFromOrTwoChanged to set, add [" + cState.to.code + "]");

            MapMarker newMarker = cState.to.marker;
            // This mirrors the origin case: a destination with no marker is located on the map and
            // tagged TO.
            if (newMarker == null) {
                this.stationActions.put(cState.to.code, MapState.TO);
                mapView.locateStation(cState.to.code);
            } else {
                // The walk-from interchange icon is used only when the destination has an
                // interchange and an origin exists. Otherwise it gets the end icon.
                if (cState.to.interchange != null && cState.from != null) {
                    // this is an interchange marker
                    newMarker.iconType = 2;
                    mapView.addToMarker(newMarker, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_circle_change_walkfrom, null)));
                } else {
                    // this is a final destination
                    mapView.addToMarker(newMarker, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_circle_end, null)));
                }

            }
        }
    }


    /**
     * Respond to a user scroll (dragging the map) - minimise any cards that relate to a station or route
     */
    public final void onScrollAction() {
        // Recorded first so that onFromOrToChanged, which reads the last action, sees a scroll and
        // not ACTION_CLEAR. A scroll therefore does not block its zoom-based locate.
        routeViewModel.getLastAction().setValue(MapAction.ACTION_SCROLL);

        // Only the first matching case runs. An open station panel is collapsed through
        // homeSheetBehavior, a half-expanded route panel through stationSheetBehavior, and a
        // hidden sheet is left hidden in both cases.
        if(ActiveStateChecker.isActive(routeViewModel, "station")
                && (routeViewModel.getStationPanelState().getValue() ==BottomSheetBehavior.STATE_HALF_EXPANDED
                || routeViewModel.getStationPanelState().getValue() ==BottomSheetBehavior.STATE_EXPANDED )) {
            // minimise the station card
            Logger2.debug(TAG, "scroll to minimise station card");
            BottomSheetBehavior fragmentSheetBehavior = ((FragmentNavigator) AppHolder.instance.navigator).homeSheetBehavior;
            if(fragmentSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                fragmentSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        else if(ActiveStateChecker.isActive(routeViewModel, "route")
                && routeViewModel.getRoutePanelState().getValue() ==BottomSheetBehavior.STATE_HALF_EXPANDED) {
            // minimise the route card
            Logger2.debug(TAG, "scroll to minimise route card");
            BottomSheetBehavior fragmentSheetBehavior = ((FragmentNavigator) AppHolder.instance.navigator).stationSheetBehavior;
            if(fragmentSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                fragmentSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        else if(ActiveStateChecker.isActive(routeViewModel, "stepthrough")) {
            // when scrolling in a legs stepthrough, we want to record the user's scale setting so we
            // can make subsequent steps be at the same pan level

            Logger2.debug(TAG, "scroll to change user defined pan scale to [" + this.mapView.getMapZoomLevel() + "]");
            // The current zoom level becomes the user scale for later backward pans. It is raised
            // when it is at or below the density, so on a density of 2.75 a zoom of 2.0 becomes
            // 3.25.
            this.userPanScale = this.mapView.getMapZoomLevel();
            // if the pan level is at or below the screen density, bump it up
            if(userPanScale <= getResources().getDisplayMetrics().density) {
                userPanScale = getResources().getDisplayMetrics().density + 0.5f;
                Logger2.debug(TAG, "adjust pan scale to [" + this.userPanScale + "]");
            }
        }
    }


    public final void onStationCleared(boolean isdest) {
        Logger2.debug(TAG, "onStationCleared dest[" + isdest + "]");
        Logger2.info(TAG, "onStationCleared dest[" + isdest + "]");

        // During a step-through a marker clear is ignored entirely, so the journey and its step
        // data stay intact.
        if (!ActiveStateChecker.isActive(routeViewModel, "stepthrough")) {
            ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
            // Resetting step data to an empty object makes onHiddenChanged redraw the whole route,
            // because an empty step has length 0, instead of highlighting a leg.
            routeViewModel.getStepData().setValue(Preconditions2.emptyJson());
            AnalyticsManager.getInstance().logEvent("Mapview_Map_TapMarker_Clear");
            // isdest selects which side of the selection is cleared: true clears the destination
            // (TO), and false clears the origin (FROM).
            clusterViewModel.clearSide(routeViewModel, isdest ? RouteDirection.TO : RouteDirection.FROM);
        }
    }


    public final void updateLayout() {
        // Location buttons are refreshed before the cards are moved, so the offset below applies
        // to their current visibility.
        MapMarkerUtils.refreshLocationButtons(getResources(), this.routeViewModel, switchToGeoButton, getHereCard);
        // The go and get-here cards sit above the route or station card on show
        View card = getActivity() == null ? null : getActivity().findViewById(ActiveStateChecker.isActive(routeViewModel, "route") ? R.id.route_sheet
                : ActiveStateChecker.isActive(routeViewModel, "station") ? R.id.bottom_sheet : View.NO_ID);
        float lift = 0;
        if (card != null && getView() != null) {
            int[] cardAt = new int[2], mapAt = new int[2];
            card.getLocationInWindow(cardAt);
            getView().getLocationInWindow(mapAt);
            // The offset is the card's top minus the map's bottom, capped at zero so the buttons
            // only ever move up. For example, with the map at window y 0 and height 2000 and the
            // card's top at 1400, lift is -600. With the card's top at 2100 it stays 0. When
            // neither sheet is active, the lookup uses View.NO_ID, which finds no view, so lift
            // stays 0.
            lift = Math.min(0, cardAt[1] - mapAt[1] - getView().getHeight());
        }
        // Both cards get the same offset so they stay aligned with each other.
        goButtonCard.setTranslationY(lift);
        getHereCard.setTranslationY(lift);
    }


    /**
     * Centre the map on the station nearest the city's configured position, or on the screen if none is set
     */
    public final void showMapOpeningPoint() {
        Logger2.debug(TAG, "showMapOpeningPoint");

        LatLng latLng = new LatLng(
                ((JSONObject) ((ServiceRepository) clusterViewModel.getRouteData().getValue()).settings.json).optDouble("city_geo_lat", 0),
                ((JSONObject) ((ServiceRepository) clusterViewModel.getRouteData().getValue()).settings.json).optDouble("city_geo_long", 0)
        );

        // Only the pair 0,0, which is also the default for missing keys, counts as unset. A city
        // with a zero latitude but a nonzero longitude is still looked up.
        if (latLng.latitude == 0 && latLng.longitude == 0) {
            Logger2.debug(TAG, "showMapOpeningPoint centre on screen");

            mapView.centreMap();
        } else {
            // The map is centred on the nearest station, not the raw coordinate, because
            // locateStation takes a station code. If no station is found, the map is left where it
            // is.
            Station cluster = ((ServiceRepository) clusterViewModel.getRouteData().getValue()).findNearestStation(latLng.latitude, latLng.longitude);
            if (null != cluster) {
                this.stationActions.put(cluster.code, MapState.MAP_OPEN);
                Logger2.debug(TAG, "showMapOpeningPoint centre on cluster [" + latLng.latitude + "][" + latLng.longitude + "]");
                Logger2.debug(TAG, "showMapOpeningPoint centre on cluster [" + cluster.name + "]");

                mapView.locateStation(cluster.code);
            } else {
                Logger2.debug(TAG, "showMapOpeningPoint could not centre on cluster near [" + latLng.latitude + "][" + latLng.longitude + "]");
            }
        }

    }

    /**
     * @param route
     */
    public final void showRoute(Journey route) {
        // The trace is stopped on each of the three exits: the two early returns for an empty map
        // route and the normal end.
        Trace trace = PerformanceTracer.startTrace("showRoute");

        Logger2.debug(TAG, "showRoute");
        // A null route or one without legs is only logged, and any route already on the map is
        // left as it is.
        if (null != route && route.hasLegs()) {
            Logger2.info(TAG, "showRoute");
            MapMarkerUtils.updateGoButton(MapFragment.this.getResources(), routeViewModel, clusterViewModel, goButtonCard, getHereCard);

            ServiceRepository repository = (ServiceRepository) clusterViewModel.getRouteData().getValue();
            JSONObject mapJson;
            // build the map's route json: one entry per leg with its service and cluster codes
            try {
                // Builds {"legs":[{"service":code,"clusters":[stationCodes]}]}, with one entry per
                // kept leg, in journey order.
                Logger2.debug("h", "getMapJson");
                JSONArray legList = route.getLegList();
                Logger2.debug("h", "getMapJson legList [" + legList.toString() + "]");
                JSONArray mapLegs = new JSONArray();
                for (int i = 0; i < legList.length(); i++) {
                    RouteLeg leg = route.getLeg(i);
                    Logger2.debug("h", "getMapJson leg [" + i + "] [" + leg.getSummary() + "]");
                    // Walking legs are dropped when either end is unknown to the repository, when
                    // the start station's code equals the end code, or when the start station is
                    // not in the network for the end code. Non-walking legs are always kept.
                    if ("WALK".equalsIgnoreCase(leg.getServiceCode())) {
                        Station startCluster = repository.getStation(leg.getStartCode());
                        Station endCluster = repository.getStation(leg.getEndCode());
                        if (startCluster == null || endCluster == null) {
                            Logger2.debug("h", "getMapJson skip this leg as invalid cluster");
                            continue;
                        }
                        if (startCluster.code.equals(leg.getEndCode())) {
                            Logger2.debug("h", "getMapJson skip this leg as it is a POI walk");
                            continue;
                        }
                        if (!startCluster.isInNetwork(repository, leg.getEndCode())) {
                            Logger2.debug("h", "getMapJson skip this leg as it is a walk that isn't in our network");
                            continue;
                        }
                    }
                    ArrayList<String> clusters = new ArrayList<>();
                    String startCode = leg.getStartCode();
                    Logger2.debug("h", "getMapJson leg [" + i + "] start[" + startCode + "]");
                    clusters.add(startCode);
                    JSONArray stops;
                    // intermediate_stops_plus is used whenever its key is present; otherwise
                    // intermediate_stops is used. If neither exists, the leg has only its two
                    // ends.
                    if (((JSONObject) leg.json).has("intermediate_stops_plus")) {
                        stops = ((JSONObject) leg.json).optJSONArray("intermediate_stops_plus");
                    } else {
                        stops = ((JSONObject) leg.json).optJSONArray("intermediate_stops");
                    }
                    if (stops != null) {
                        for (int s = 0; s < stops.length(); s++) {
                            String code = stops.getJSONObject(s).getString("code");
                            // Stops unknown to the repository are skipped, so a leg with stops A,
                            // X and B, where X is unknown, is drawn through A and B only.
                            if (repository.getStation(code) != null) {
                                clusters.add(code);
                            }
                        }
                    }
                    String endCode = leg.getEndCode();
                    Logger2.debug("h", "getMapJson leg [" + i + "] end[" + endCode + "]");
                    // Start and end codes are added without a repository check, unlike the
                    // intermediate stops.
                    clusters.add(endCode);
                    JSONObject mapLeg = new JSONObject();
                    if (repository != null) {
                        Service service = repository.getService(leg.getServiceCode());
                        // A non-empty base service replaces the leg's own service code, so the map
                        // draws that base service for the leg.
                        if (service.getBaseService() != null && service.getBaseService().length() > 0) {
                            Logger2.debug("h", "getMapJson leg [" + i + "] base service[" + service.getBaseService() + "]");
                            mapLeg.put("service", service.getBaseService());
                        } else {
                            mapLeg.put("service", leg.getServiceCode());
                        }
                    } else {
                        mapLeg.put("service", leg.getServiceCode());
                    }
                    JSONArray clusterArray = new JSONArray();
                    for (String code : clusters) {
                        new JSONObject();
                        clusterArray.put(code);
                    }
                    Logger2.debug("h", "getMapJson leg [" + i + "] clusters[" + clusterArray + "]");
                    mapLeg.put("clusters", clusterArray);
                    mapLegs.put(mapLeg);
                }
                mapJson = new JSONObject();
                mapJson.put("legs", mapLegs);
                Log.d("h", "getMapJson result [" + mapJson + "]");
            } catch (Exception e) {
                Logger2.error("h", "Error calculating route data for map");
                e.printStackTrace();
                // Any failure while building the JSON, such as a stop without a code, discards the
                // whole result, and the null is handled further down.
                mapJson = null;
            }

            // locate the route's first and last stations where they differ from the chosen from and to
            try {
                // The drawn route may begin or end at a different station from the selection. In
                // that case only a marker is placed there, tagged FROM_MARKER_ONLY or
                // TO_MARKER_ONLY. A null result or a missing selection side raises an exception
                // that is caught below, and this step is skipped.
                ClusterState cState = clusterViewModel.getSelection().getValue();
                JSONArray legs = mapJson.optJSONArray("legs");
                if (legs.length() > 0) {

                    // - check from
                    JSONObject firstLeg = legs.optJSONObject(0);
                    // The first code of the first leg is compared with the chosen origin code.
                    if (!firstLeg.optJSONArray("clusters").getString(0).equals(cState.from.code)) {
                        Logger2.debug(TAG, "showRoute fix the start point");
                        this.stationActions.put(firstLeg.optJSONArray("clusters").getString(0), MapState.FROM_MARKER_ONLY);
                        mapView.locateStation(firstLeg.optJSONArray("clusters").getString(0));
                    }

                    // - check to
                    JSONObject lastLeg = legs.optJSONObject(legs.length() - 1);
                    // The last code of the last leg is compared with the chosen destination code.
                    if (!lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1).equals(cState.to.code)) {
                        // fix the end
                        Logger2.debug(TAG, "showRoute fix the end point");
                        this.stationActions.put(lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1), MapState.TO_MARKER_ONLY);
                        mapView.locateStation(lastLeg.optJSONArray("clusters").getString(lastLeg.optJSONArray("clusters").length() - 1));
                    }
                }

            } catch (Exception e) {
                // A failure here is only printed, and drawing still goes ahead when the JSON was
                // built.
                e.printStackTrace();
            }

            if (null != mapJson) {
                try {
                    // This test uses the original journey legs, not the filtered ones. A journey
                    // from A back to A, for example, clears the map and draws nothing. Empty codes
                    // never count as a match.
                    if (route.getLeg(0).getStartCode().length() != 0 && route.getLeg(route.getLegCount() - 1).getEndCode().length() != 0 && route.getLeg(0).getStartCode().equals(route.getLeg(route.getLegCount() - 1).getEndCode())) {
                        Logger2.debug(TAG, "showRoute start and end station same, no route");
                        mapView.clearAllOverlays();
                        trace.stop();
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // start on the first step of the first leg
                this.routeViewModel.getPreviousStepIndex().setValue(0);
                // With both indexes at 0, the next highlightRouteLeg call matches neither the
                // forward nor the backward case, so it jumps directly to a station and resets
                // userPanScale.
                this.routeViewModel.getStepIndex().setValue(0);
                Logger2.debug(TAG, "mapped json = " + mapJson);

                // clear the overlay if the route has no legs to show
                if (mapJson.has("legs")) {
                    int len = mapJson.optJSONArray("legs").length();

                    // Every leg may have been filtered out, for example a journey made only of
                    // walks outside the network. The overlay is then cleared rather than left
                    // showing an older route.
                    if (len == 0) {
                        Logger2.debug(TAG, "showRoute no legs available to show, make sure we clear the overlay");
                        mapView.clearAllOverlays();
                        trace.stop();
                        return;
                    }
                }

                // The map receives the JSON as a string.
                mapView.showRoute(mapJson.toString());


            } else {
                Logger2.error(TAG, "showRoute Route data is null, cannot show on map");
            }
        } else {
            Logger2.debug(TAG, "showRoute null");
        }
        trace.stop();
    }


    /**
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, because the fragment manager
        // attaches it.
        View v = inflater.inflate(R.layout.fragment_map, container, false);

        Logger2.debug(TAG, "onCreateView");

        // The load trace exists only when the tracer instance is available, so mapLoadTrace can
        // remain null.
        if (PerformanceTracer.getInstance() != null) {
            this.mapLoadTrace = Trace.create("map_load_trace");
            this.mapLoadTrace.start();
        }

        // initialise live data
        this.routeViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        // The three view models come from the activity's ViewModelProvider, so other fragments of
        // the same activity share these instances.
        this.clusterViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        this.mapDataViewModel = new ViewModelProvider(getActivity()).get(StepDataViewModel.class);

        this.statusBarFade = v.findViewById(R.id.map_status_bar_fade);

        // initialise Map
        this.mapView = v.findViewById(R.id.map_view);
        // The map's cache is cleared only on a fresh start and kept when the fragment is rebuilt
        // from saved state.
        if (null == savedInstanceState) {
            mapView.clearCache(true);
        }

        // set the map's user agent
        mapView.getSettings().setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        mapView.setActionListener(this);
        mapView.setInteractionListener(this);

        // Touch handling goes through MapTouchListener with code 2, and a MapTouchHandler with
        // code 5 is stored in the static AnalyticsLogger.touchHandler.
        mapView.setOnTouchListener(new MapTouchListener(this , 2));

        AnalyticsLogger.touchHandler = new MapTouchHandler(this , 5);

        // initialise the FAB
        switchToGeoButton = v.findViewById(R.id.map_switch_button_to_geo);
        // The three buttons share one listener class and differ only by code: 0 for the geo
        // switch, 1 for the get-here card and 2 for the go card.
        switchToGeoButton.setOnClickListener(new MapClickListener(this, 0));

        getHereTimeText = v.findViewById(R.id.get_here_button_time);
        getHereTimeText.setVisibility(View.GONE);

        getHereCard = v.findViewById(R.id.get_here_button_layout);
        getHereCard.setOnClickListener(new MapClickListener(this, 1));

        // Check if the app is laid out right-to-left
        if (DisplayUtils.isRtl()) {
            // Mirror the image horizontally
            v.findViewById(R.id.get_here_image).setScaleX(-1f);
            v.findViewById(R.id.go_button_image).setScaleX(-1f);
        } else {
            // Reset the scaleX to default (1.0) for left-to-right layout
            v.findViewById(R.id.get_here_image).setScaleX(1f);
            v.findViewById(R.id.go_button_image).setScaleX(1f);
        }



        goButtonCard = v.findViewById(R.id.go_button_layout);
        // The go card starts hidden, and later button updates decide whether it shows.
        goButtonCard.setVisibility(View.GONE);
        goButtonCard.setOnClickListener(new MapClickListener(this, 2));

        // we rely on observing the liveData bus for communications between map and UX
        this.routeViewModel.getMapMode().observe(getViewLifecycleOwner(), new MapObserver(this, 0xb));

        // Each LiveData has its own observer code. The observers are bound to the view lifecycle,
        // so they are removed when this view is destroyed and added again with the next view.
        this.routeViewModel.getStationPanelState().observe(getViewLifecycleOwner(), new MapObserver(this, 0xc)); // 12
        this.routeViewModel.getRoutePanelState().observe(getViewLifecycleOwner(), new MapObserver(this, 0xd)); // 13
        this.routeViewModel.getGeoState().observe(getViewLifecycleOwner(), new MapObserver(this, 0xe)); //14
        this.routeViewModel.getGoButtonState().observe(getViewLifecycleOwner(), new MapObserver(this, 0xf)); //15
        this.routeViewModel.getGetHereState().observe(getViewLifecycleOwner(), new MapObserver(this, 0x10)); //16

        this.routeViewModel.getSelectedPoi().observe(getViewLifecycleOwner(), new MapObserver(this, 0)); // 0
        // we need to respond to map marker selections, act on them
        this.clusterViewModel.getSelection().observe(getViewLifecycleOwner(), new MapObserver(this, 1)); // 1
        this.routeViewModel.getMarkerMenu().observe(getViewLifecycleOwner(), new MapObserver(this, 2)); // 2
        this.routeViewModel.getModelState().observe(getViewLifecycleOwner(), new MapObserver(this, 3));   // 3

        this.clusterViewModel.getRouteResult().observe(getViewLifecycleOwner(), new MapObserver(this, 4));  //4
        // The direction is set to TO after the route observer is registered, so a new view always
        // starts by treating the next pick as the destination.
        this.clusterViewModel.getDirection().setValue(RouteDirection.TO);
        this.routeViewModel.getStepData().observe(getViewLifecycleOwner(), new MapObserver(this, 5));//5

        this.routeViewModel.getLocateRequest().observe(getViewLifecycleOwner(), new MapObserver(this, 6));

        this.routeViewModel.getDestinationChosen().observe(getViewLifecycleOwner(), new MapObserver(this, 7));

        this.routeViewModel.getRouteDirectionChange().observe(getViewLifecycleOwner(), new MapObserver(this, 8));

        this.routeViewModel.getMapObjectSelection().observe(getViewLifecycleOwner(), new MapObserver(this, 9));

        // Created on first use because the field can be null on a new view model, and observe
        // would fail on a null LiveData.
        if(this.routeViewModel.ticketChosen == null) {
            this.routeViewModel.ticketChosen = new MutableLiveData<>(false);
        }

        this.routeViewModel.ticketChosen.observe(getViewLifecycleOwner(), new MapObserver(this, 10));

        // Saved state here means the fragment is being rebuilt, and isReloaded records that for
        // later code.
        if(null != savedInstanceState) {
            Logger2.debug(TAG, "savedInstanceState, not null, is a reload of existing app");
            this.isReloaded = true;
        } else {
            Logger2.debug(TAG, "savedInstanceState null, is a new load");
        }

        return v;
    }


    @Override
    public final void onPause() {
        super.onPause();
        Logger2.debug(TAG, "onPause");
    }


    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug(TAG, "onResume");
        // Buttons are refreshed on every resume because location and route state may have changed
        // while the fragment was paused.
        MapMarkerUtils.updateLocationButtons(getResources(), routeViewModel, switchToGeoButton, getHereCard, false);
        MapMarkerUtils.updateGoButton(getResources(), routeViewModel, clusterViewModel, goButtonCard, getHereCard);
    }


    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug(TAG, "svg map onHiddenChanged " + hidden);
        Logger2.info(TAG, "svg map onHiddenChanged " + hidden);

        // Work is done only when the fragment becomes visible. Any exception from the refresh is
        // printed so that showing the fragment does not crash.
        if(!hidden) {
            try {
                updateLayout();
                MapMarkerUtils.updateLocationButtons(getResources(), routeViewModel, switchToGeoButton, getHereCard, false);
                MapMarkerUtils.updateGoButton(getResources(), routeViewModel, clusterViewModel, goButtonCard, getHereCard);

                // show the current step or the whole route
                if (clusterViewModel.getFromName() != null && clusterViewModel.getToName() != null) {
                    // Non-empty step data means a step-through is in progress, so only the current
                    // leg is highlighted. Otherwise the whole route result is drawn again, and
                    // showRoute does nothing if that result is null.
                    if (null != routeViewModel.getStepData().getValue() && routeViewModel.getStepData().getValue().length() > 0) {
                        highlightRouteLeg(routeViewModel.getStepData().getValue());
                    } else {
                        showRoute(clusterViewModel.getRouteResult().getValue());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
