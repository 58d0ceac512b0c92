/*
 * Handles a station tap or a station locate event on the main thread, posted by the map's
 * JavaScript bridge with a station code, map coordinates and an alignment. Both paths work through
 * the MapFragment set as the map view's action listener and do nothing when there is none. A tap
 * updates the from or to selection in the fragment's cluster view model, depending on the selected
 * direction and on search and stepthrough state, and times this work with a stationTap performance
 * trace. A locate reads the fragment's per-station MapState to zoom in, add a single marker, or
 * refresh the marker of the current selection, and then pans or zooms to the point.
 */
package app.map.bridge;

import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.Objects;

import app.map.MarkerIcons;
import log.Logger2;
import app.map2.MapState;
import app.map2.MapFragment;
import app.transit.model.Place;
import app.transit.model.TranslationManager;
import perf.PerformanceTracer;
import model.ServiceRepository;
import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.ClusterState;
import app.navigation.MapAction;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;

import uk.co.mxdata.madridmetro.R;

public final class StationTask implements Runnable {
    public final int mode;
    public final MapJsBridge bridge;
    /**
     * Code used to look up the station in the repository and to build its Place.
     */
    public final String stationCode;
    /**
     * Passed unchanged from the JavaScript message onto each marker the task builds.
     */
    public final String alignment;
    /**
     * The x and y come from the message's coords and are used both as marker positions and as zoom
     * and pan targets.
     */
    public final int screenX;
    public final int screenY;

    public StationTask(MapJsBridge bridge, String stationCode, int screenX, int screenY, String alignment, int mode) {
        this.mode = mode;
        this.bridge = bridge;
        this.stationCode = stationCode;
        this.screenX = screenX;
        this.screenY = screenY;
        this.alignment = alignment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String alignment = this.alignment;
        int screenY = this.screenY;
        int screenX = this.screenX;
        String stationCode = this.stationCode;
        MapJsBridge bridge = this.bridge;
        // mode 0: a station was tapped, otherwise: a station was located
        switch (mode) {
            case 0:
                if (bridge.mapView.getActionListener() != null) {
                    // The action listener is assumed to be a MapFragment; both branches cast it
                    // this way.
                    MapFragment mapFragment = (MapFragment) (bridge.mapView.getActionListener());
                    mapFragment.getClass();
                    // The trace starts before any guard, and every path of the tap branch that
                    // follows stops it before returning.
                    Trace trace = PerformanceTracer.startTrace("stationTap");
                    Logger2.info("i0", "station tapped " + stationCode);
                    Logger2.debug("i0", "station tapped " + stationCode);
                    Logger2.debug("i0", "active fragment = " + ((String) mapFragment.routeViewModel.getActiveFragment().getValue()));
                    // Taps are ignored while the search fragment is active.
                    if (!ActiveStateChecker.isActive(mapFragment.routeViewModel, "search")) {
                        // The station must exist in the loaded repository; taps on unknown codes
                        // are logged and dropped.
                        if (mapFragment.clusterViewModel.getRepository().getValue() != null && ((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode) != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("identifier", stationCode);
                            bundle.putString("map_type", "network");
                            AnalyticsManager.getInstance().logEvent("MapView_Map_TapStation", bundle);
                            // During stepthrough the tap is still sent to analytics, but the
                            // selection is left unchanged.
                            if (!ActiveStateChecker.isActive(mapFragment.routeViewModel, "stepthrough")) {
                                mapFragment.routeViewModel.getMapAction().setValue(MapAction.ACTION_SELECT);
                                // The current value is only used for comparing codes; edits go to
                                // the object returned by copySelection and are published with
                                // setValue.
                                ClusterState value = (ClusterState) mapFragment.clusterViewModel.getSelection().getValue();
                                ClusterState selection = mapFragment.clusterViewModel.copySelection();
                                // With direction FROM, tapping the station already chosen as
                                // destination clears the destination; any other station becomes
                                // the origin. For example, with to set to station A, tapping A in
                                // FROM mode leaves to null.
                                if (mapFragment.clusterViewModel.getDirection().getValue() == RouteDirection.FROM) {
                                    if (!stationCode.equals(value.getToCode())) {
                                        selection.from = new Place(stationCode);
                                        // The marker keeps the tap position, the alignment and
                                        // both the raw and the translated station name.
                                        DepartureAdapter departureAdapter = new DepartureAdapter();
                                        departureAdapter.x = screenX;
                                        departureAdapter.y = screenY;
                                        departureAdapter.alignment = alignment;
                                        departureAdapter.name = ((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName();
                                        departureAdapter.localizedName = TranslationManager.getInstance().translate(((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName());
                                        selection.from.marker = departureAdapter;
                                        mapFragment.clusterViewModel.getSelection().setValue(selection);
                                    } else {
                                        Logger2.debug("i0", "unselect to");
                                        selection.to = null;
                                        mapFragment.clusterViewModel.getSelection().setValue(selection);
                                    }
                                } else if (!stationCode.equals(value.getFromCode())) {
                                    selection.to = new Place(stationCode);
                                    DepartureAdapter departureAdapter2 = new DepartureAdapter();
                                    departureAdapter2.x = screenX;
                                    departureAdapter2.y = screenY;
                                    departureAdapter2.alignment = alignment;
                                    departureAdapter2.name = ((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName();
                                    departureAdapter2.localizedName = TranslationManager.getInstance().translate(((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName());
                                    selection.to.marker = departureAdapter2;
                                    mapFragment.clusterViewModel.getSelection().setValue(selection);
                                } else {
                                    Logger2.debug("i0", "unselect from");
                                    selection.from = null;
                                    mapFragment.clusterViewModel.getSelection().setValue(selection);
                                }
                            }
                            trace.stop();
                        } else {
                            Logger2.w("i0", "station does not exist, ignore");
                            trace.stop();
                            return;
                        }
                    } else {
                        Logger2.debug("i0", "search is active, tap disabled");
                        trace.stop();
                    }
                    return;
                }
                return;
            default:
                if (bridge.mapView.getActionListener() != null) {
                    MapFragment mapFragment = (MapFragment) (bridge.mapView.getActionListener());
                    mapFragment.getClass();
                    Logger2.debug("i0", "station located " + stationCode);
                    RouteViewModel routeViewModel = mapFragment.clusterViewModel;
                    // Locating needs the cluster view model and a loaded repository; without them
                    // nothing happens.
                    if (routeViewModel != null && routeViewModel.getRepository().getValue() != null) {
                        // The per-station state decides what the locate does; a code with no entry
                        // matches none of the states below.
                        MapState state = (MapState) mapFragment.stationActions.get(stationCode);
                        // When the fragment is hidden or detached, only the locate action is
                        // recorded, and the code still goes on to the pan step below.
                        if (!mapFragment.isVisible() || mapFragment.getActivity() == null) {
                            mapFragment.routeViewModel.getMapAction().setValue(MapAction.ACTION_LOCATE);
                        } else if (state == MapState.MAP_OPEN) {
                            Logger2.debug("i0", "station map open pan");
                            // MAP_OPEN zooms to 4 times the density over 200, e.g. 8 at density 2,
                            // and returns without the pan step.
                            mapFragment.mapView.scaleToAnimated(mapFragment.getResources().getDisplayMetrics().density * 4.0f, screenX, screenY, 200);
                            return;
                        } else if (state == MapState.FROM_MARKER_ONLY || state == MapState.TO_MARKER_ONLY) {
                            // The marker-only states add a single start or end marker at the point
                            // and return without panning.
                            DepartureAdapter departureAdapter3 = new DepartureAdapter();
                            departureAdapter3.x = screenX;
                            departureAdapter3.y = screenY;
                            departureAdapter3.alignment = alignment;
                            departureAdapter3.name = ((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName();
                            departureAdapter3.localizedName = TranslationManager.getInstance().translate(((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName());
                            if (state == MapState.FROM_MARKER_ONLY) {
                                mapFragment.mapView.addFromMarker(departureAdapter3, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(mapFragment.getResources(), R.drawable.icon_circle_start, null)));
                            }
                            if (state == MapState.TO_MARKER_ONLY) {
                                mapFragment.mapView.addToMarker(departureAdapter3, MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(mapFragment.getResources(), R.drawable.icon_circle_end, null)));
                            }
                            return;
                        } else if (state == MapState.FROM || state == MapState.TO) {
                            // For FROM and TO the marker of the selected place is replaced; if
                            // that place is null the selection is still published unchanged.
                            ClusterState selection = mapFragment.clusterViewModel.copySelection();
                            DepartureAdapter departureAdapter4 = new DepartureAdapter();
                            departureAdapter4.x = screenX;
                            departureAdapter4.y = screenY;
                            departureAdapter4.alignment = alignment;
                            departureAdapter4.name = ((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName();
                            departureAdapter4.localizedName = TranslationManager.getInstance().translate(((ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue()).getStation(stationCode).getName());
                            if (state == MapState.FROM) {
                                Place from = selection.from;
                                if (from != null) {
                                    from.marker = departureAdapter4;
                                }
                            } else if (state == MapState.TO && selection.to != null) {
                                (selection.to).marker = departureAdapter4;
                            }
                            mapFragment.clusterViewModel.getSelection().setValue(selection);
                        }
                        // This pan step is reached after FROM and TO, after an unmatched state and
                        // after the hidden or detached case; it is skipped when panning is
                        // disabled or the fragment has no context.
                        if (!mapFragment.panDisabled && mapFragment.getContext() != null) {
                            Logger2.debug("i0", "onStationLocated [" + mapFragment.mapView.getMapZoomAtDeviceDensity() + "] [" + mapFragment.mapView.getMapZoomLevel() + "]");
                            // Below 3.4 times the density the map is zoomed in, otherwise it only
                            // pans. For example, at density 3 the limit is 10.2, so zoom 8 scales
                            // to the target and zoom 12 just pans.
                            if (mapFragment.mapView.getMapZoomLevel() < mapFragment.getResources().getDisplayMetrics().density * 3.4f) {
                                MelvovioMapView melvovioMapView = mapFragment.mapView;
                                float zoom = mapFragment.zoomThreshold;
                                // A zoomThreshold of 0 means unset. The config default is scaled by
                                // density instead, e.g. a default of 4 at density 2.5 gives 10.
                                if (zoom == 0.0f) {
                                    ServiceRepository repo = (ServiceRepository) mapFragment.clusterViewModel.getRepository().getValue();
                                    Objects.requireNonNull(repo);
                                    zoom = repo.config.getDefaultZoom() * mapFragment.getResources().getDisplayMetrics().density;
                                }
                                // This call passes no duration, unlike the 200 used for MAP_OPEN.
                                melvovioMapView.scaleToAnimated(zoom, screenX, screenY);
                                return;
                            }
                            // At or above the zoom limit the scale is kept and the map only moves
                            // to the point.
                            mapFragment.mapView.panToPoint(screenX, screenY);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
