/*
 * Shows the transit network and a chosen journey on a Google map inside a fragment, and turns
 * marker taps and map gestures into changes to shared view-model state. onCreateView attaches
 * observers to the activity-scoped MainViewModel and RouteViewModel and then requests the map.
 * onMapReady styles the map, limits zoom and gestures, and calls clearAndRedrawNetwork. Markers
 * and polylines created here go into the markers and polylines lists, each with a JSONObject tag.
 * The tag keys "type", "id", "cluster", "route" and "servicecolour" later drive tap handling,
 * route cleanup and leg highlighting. showRoute drops route-specific markers and posts drawing
 * tasks to the main thread, while deselectCluster and onMarkerClick edit the from/to selection
 * held in RouteViewModel.
 */
package app.map2;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.callbacks.ListenerAdapter;
import app.listeners.DispatchRunnable;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.MapAction;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;
import app.support.MultiPurposeHolder;
import app.transit.model.Journey;
import app.transit.model.Place;
import app.transit.model.Poi;
import ads.interstitial.DispatchTask;
import kotlin.Pair;
import log.Logger2;
import model.LinkData;
import model.Service;
import model.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

/**
 * The map reaches this fragment through mapView.getMapAsync, and onMapReady then registers the
 * fragment as the marker-click and camera-move-started listener.
 */
public class GeoMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener {
    public MapView mapView;
    public GoogleMap googleMap;
    public MainViewModel mainModel;
    public RouteViewModel routeModel;
    public ImageView statusBarFade;
    public TextView getHereTime;
    public static final int NO_VALUE = 0;
    public MarkerIconFactory markerFactory;
    /**
     * Selects the width of drawn lines: 4 gives 26-pixel polylines and any other value gives 20.
     * onMapReady resets it to 3, and addMarker passes it on to MarkerIconFactory.
     */
    public int mapMode = 3;
    /**
     * Copy-on-write lists, so the loops here iterate over snapshots and never throw
     * ConcurrentModificationException when posted tasks or callbacks add or remove entries at the
     * same time.
     */
    public final CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Polyline> polylines = new CopyOnWriteArrayList<>();
    /**
     * Built in onCreateView on that thread's looper; showRoute posts marker updates through it,
     * and they run in posting order after the current callback returns.
     */
    public Handler mainHandler;
    public CameraUpdateHandler mapSettings;
    public FloatingActionButton switchButton;
    public MaterialCardView getHereCard;
    public MaterialCardView goButtonCard;

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created. LocationPermissionHandler receives the grant results, and
     * onMapReady also installs that class as the map click listener.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new LocationPermissionHandler(this)
            );

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        // Without an attached activity the inflated layout is returned with every field below left
        // unset, so mainModel and mapView stay null; onHiddenChanged and the lifecycle forwards
        // check for that.
        if (getActivity() == null) {
            return view;
        }
        // onCreateView runs on the UI thread, so this handler posts to the main looper.
        // mapView.onCreate must get the saved bundle before getMapAsync is called; the other
        // MapView lifecycle calls are forwarded in the overrides further down.
        mainHandler = new Handler(Looper.myLooper());
        markerFactory = new MarkerIconFactory(0);
        markerFactory.iconCache = new HashMap<>();
        // Both view models are scoped to the activity, so this fragment shares their LiveData with
        // whatever else the activity hosts.
        mainModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        routeModel =  new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        statusBarFade = view.findViewById(R.id.map_status_bar_fade);
        mapView = view.findViewById(R.id.map_view_google);
        mapView.onCreate(savedInstanceState);
        switchButton = view.findViewById(R.id.map_switch_button_to_svg);
        // MapClickListener2 gets this fragment plus a distinct int per button: 0 for the switch
        // button, 1 for the get-here card and 2 for the go card.
        switchButton.setOnClickListener(new MapClickListener2(this, 0));
        getHereTime = view.findViewById(R.id.get_here_button_time);
        getHereTime.setVisibility(View.GONE);
        getHereCard = view.findViewById(R.id.get_here_button_layout);
        getHereCard.setOnClickListener(new MapClickListener2(this, 1));
        // In a right-to-left locale the get-here and go images are flipped horizontally; the
        // explicit 1.0 in the other branch restores normal orientation for left-to-right.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            view.findViewById(R.id.get_here_image).setScaleX(-1.0f);
            view.findViewById(R.id.go_button_image).setScaleX(-1.0f);
        } else {
            view.findViewById(R.id.get_here_image).setScaleX(1.0f);
            view.findViewById(R.id.go_button_image).setScaleX(1.0f);
        }
        goButtonCard = view.findViewById(R.id.go_button_layout);
        goButtonCard.setVisibility(View.GONE);
        goButtonCard.setOnClickListener(new MapClickListener2(this, 2));

        // Each LiveData gets its own MapUpdateObserver, built with this fragment and a distinct
        // int from 0 to 16, seventeen in all. They are bound to the view lifecycle, so they stop
        // when the view is destroyed and are added again on the next onCreateView.
        mainModel.activeFragment().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 10));
        mainModel.stationLoading().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 11));
        mainModel.routeLoading().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 12));
        mainModel.searchActive().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 13));
        mainModel.stationState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 14));
        mainModel.routeState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 15));
        mainModel.fromActive().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 16));
        mainModel.networkState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 0));
        mainModel.searchState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 1));
        routeModel.getSelection().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 2));
        mainModel.clusterState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 3));
        routeModel.getRouteResult().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 4));
        // This runs on every onCreateView, so a recreated view starts again in the TO direction,
        // which onMarkerClick reads when a station tap chooses which end to fill.
        routeModel.getDirection().setValue(RouteDirection.TO); // set initial direction
        routeModel.getRouteData().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 5));

        mainModel.routeJson().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 6));
        mainModel.drawerState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 7));
        mainModel.homeState().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 8));
        mainModel.mapReady().observe(getViewLifecycleOwner(), new MapUpdateObserver(this, 9));

        // When the fragment is restored from saved state, the navigator is told to switch maps
        // with a null first argument and true; the map is still requested below in either case.
        if (savedInstanceState != null) {
            Logger2.info("c0", "onCreateView with saved instance state, switch to svg map");
            ((FragmentNavigator) AppHolder.instance.navigator).switchMap(null, true);
        }
        // Requested last, so onMapReady finds the view models and buttons already set.
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible when hidden == false
        Logger2.info("c0", "geo map onHiddenChanged "+hidden);
        // On becoming visible, the buttons are refreshed and, when both journey ends are named,
        // the journey is redrawn. A non-empty routeJson goes to highlightRouteLeg; otherwise the
        // stored route result goes to showRoute. Any exception is printed so the visibility change
        // still completes.
        if (!hidden) {
            try {
                updateMapLayout();
                // mainModel is null here only when onCreateView returned early without an
                // activity.
                if (mainModel != null) {
                    Logger2.info("c0", "onHiddenChanged geo mapHeight["+mapView.getHeight()+"] view["+mainModel.viewState().getValue()+"]");
                    MapMarkerUtils.updateLocationButtons(getResources(), mainModel, switchButton, getHereCard, true);
                    MapMarkerUtils.updateGoButton(getResources(), mainModel, routeModel, goButtonCard, getHereCard);
                    if (routeModel.getFromName() != null && routeModel.getToName() != null) {
                        if (mainModel.routeJson().getValue() != null && mainModel.routeJson().getValue().length() > 0) {
                            highlightRouteLeg(mainModel.routeJson().getValue());
                        } else {
                            showRoute(routeModel.getRouteResult().getValue());
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        // Without an activity the map is not kept, so googleMap stays null and a later
        // clearAndRedrawNetwork will request the map again.
        if (getActivity() == null) {
            return;
        }
        googleMap = map;
        // clear() empties the map itself; the markers and polylines lists are emptied by
        // clearAndRedrawNetwork, which runs at the end when network data is present.
        googleMap.clear();
        Logger2.info("c0", "onMapReady");
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, and
            // loadRawResourceStyle throws NotFoundException for a missing resource; both cases
            // only log and leave the default style.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.day_map_style));
            if(!success) {
                Logger2.warn("c0", "day mode map style parsing failed");
            } else {
                Logger2.info("c0", "onMapReady light mode enabled");
            }
        } catch (Resources.NotFoundException e) {
            Logger2.error("c0", "Can't find style. Error: ", e);
            e.printStackTrace();
        }
        // Starts at zoom 13 over the average of all link endpoints, when links are loaded. The
        // zoom preferences below then keep the user between 10 and 17.
        mapMode = 3;
        if (routeModel.getRouteData().getValue() != null && routeModel.getRouteData().getValue().links.length > 0) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(getNetworkCenter(), 13);
            googleMap.moveCamera(cameraUpdate);
        }
        googleMap.setMinZoomPreference(10.0f);
        googleMap.setMaxZoomPreference(17.0f);
        // Compass, tilt and rotation are turned off so that gestures keep the map flat and
        // north-up.
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(this);
        // Camera movement goes to a ListenerAdapter holding this fragment and the map; the start
        // of a movement goes to onCameraMoveStarted and marker taps go to onMarkerClick.
        googleMap.setOnCameraMoveListener(new ListenerAdapter(this, map));
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnMapClickListener(new LocationPermissionHandler(this));
        // The network is drawn here only once route data has loaded.
        if (routeModel.getRouteData().getValue() != null) {
            clearAndRedrawNetwork();
        }
    }

    /**
     * Animates to zoom 16 at coordinates given as decimal strings. Null input returns at once.
     * Unparsable text, such as the empty string optString yields for a missing key, throws inside
     * the try and is only printed, and so does a map that is not ready; the camera stays where it
     * was.
     */
    public final void moveCameraToLatLng(String latitudeAsString, String longitudeAsString) {
        if (latitudeAsString == null || longitudeAsString == null) {
            return;
        }

        try {
            // get the geographic coordinates from the list of params
            double latitude = Double.parseDouble(latitudeAsString);
            double longitude = Double.parseDouble(longitudeAsString);
            LatLng latLng = new LatLng(latitude, longitude);
            // pass them to the Geo Map
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            googleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the id up in the loaded network and animates to that station at zoom 16. Nothing
     * happens when the network is not loaded, the id is unknown or the map is not ready yet.
     */
    public final void moveCameraToStation(String stationId) {
        if (routeModel.getRouteData().getValue() != null) {
            Station station = routeModel.getRouteData().getValue().getStation(stationId);
            if (station == null) {
                return;
            }
            if (googleMap != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(station.latitude, station.longitude), 16);
                googleMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Acts on one instruction object, testing its keys in a fixed order so that only the first
     * match runs. The order is an "action" key, then non-empty "geo_map_latitude" and
     * "geo_map_longitude", then a true "geo_map_show_leg", then "geo_map_cluster". Nothing happens
     * while there is no route result. Example:
     * {"geo_map_show_leg":true,"stationAtStart":"","stationAtEnd":"X"} moves the camera to station
     * X.
     */
    public final void highlightRouteLeg(JSONObject data) {
        Logger2.info("c0", "geo highlightRouteLeg ["+data+"]");
        if (routeModel.getRouteResult().getValue() == null) {
            Logger2.info("c0", "geo highlightRouteLeg no route");
            return;
        }

        if (data.has("action")) {
            Logger2.info("c0", "geo action received");
            // Only "back" is acted on, compared without regard to case; any other action value is
            // ignored.
            if ("back".equalsIgnoreCase(data.optString("action"))) {
                Logger2.info("c0", "geo highlightRouteLeg action back received");
                Logger2.info("c0", "geo highlightLegOnRoute index = -1");
                if (routeModel.getRouteResult().getValue() != null) {
                    // show the full route, make all route legs opaque again
                    for (Polyline polyline : polylines) {
                        // Route polylines are the ones drawPolyline and drawEncodedPolyline tag
                        // with route=true, and those methods also store servicecolour. Setting
                        // alpha 255 on that colour restores full opacity, while lines without the
                        // flag keep their current colour.
                        JSONObject polylineJson = getPolylineJson(polyline);
                        boolean isRouteLine = polylineJson.optBoolean("route", false);
                        if (isRouteLine) {
                            // it is part of the route
                            polyline.setColor(ColorUtils.setAlphaComponent(Color.parseColor(polylineJson.optString("servicecolour")), 255));
                        }
                    }
                }
            }
        } else if (data.has("geo_map_latitude") && data.optString("geo_map_latitude").length() != 0 &&
                data.has("geo_map_longitude") && data.optString("geo_map_longitude").length() != 0) {
            // tell the Geo Map to locate the specified latitude and longitude position
            Logger2.info("c0", "geo highlightRouteLeg locate latlng received ");
            moveCameraToLatLng(data.optString("geo_map_latitude"), data.optString("geo_map_longitude"));
        } else if (data.has("geo_map_show_leg") && data.optBoolean("geo_map_show_leg")) {
            // work out the station to locate from the route leg
            Logger2.info("c0", "geo highlightRouteLeg locate show leg ");
            // stationAtStart is preferred and stationAtEnd is used only when the start is empty.
            // If both are empty, the leg's latitude and longitude keys are tried, and
            // moveCameraToLatLng quietly does nothing when they are absent.
            String stationId = data.optString("stationAtStart");
            if (stationId == null || stationId.length() == 0) {
                stationId = data.optString("stationAtEnd");
            }
            Logger2.info("c0", "geo highlightRouteLeg locate show leg stationid = "+stationId);
            if (stationId.length() == 0) {
                Logger2.info("c0", "geo highlightRouteLeg locate show leg with no staiton id, use lat lng");
                moveCameraToLatLng(data.optString("geo_map_latitude"), data.optString("geo_map_longitude"));
            } else {
                moveCameraToStation(stationId);
            }
        } else if (data.has("geo_map_cluster")) {
            // tell the Geo Map to locate the specified station
            String stationId = data.optString("geo_map_cluster");
            Logger2.info("c0", "geo highlightRouteLeg locate station received "+stationId);
            moveCameraToStation(stationId);
        }
    }

    /**
     * Handles an online route whose from and to share one cluster id. The id is matched literally,
     * through Pattern.quote, against the whole serialized JSON. A count of exactly 2 means it
     * appears only as the fromcluster and tocluster values, so no leg passes through that station,
     * and its markers are shown unselected. Example: fromcluster = tocluster = "S7" with no leg
     * mentioning S7 gives 2 matches; a leg stopping at S7 raises the count and nothing changes.
     */
    public final void checkRouteJson(JSONObject routeJson) throws JSONException {
        Logger2.info("c0", "routeJson check ["+routeJson.optString("fromcluster")+"] vs ["+routeJson.optString("tocluster")+"]");
        if (routeJson.optString("fromcluster").equals(routeJson.optString("tocluster")) && routeJson.optBoolean("online", false)) {
            Logger2.info("c0", "routeJson route is POI to POI across same cluster and online");
            // count how often the cluster id appears in the route
            Matcher matcher = Pattern.compile(Pattern.quote(routeJson.optString("fromcluster"))).matcher(routeJson.toString());
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            if (count == 2) {
                Logger2.info("c0", "routeJson route is POI to POI across same cluster and skips the cluster");
                // Every marker whose tag id equals the cluster id is changed, whatever its type.
                // STATION markers get a station icon in state 2 and TITLE markers a non-selected
                // title icon; all of them get selectedstate 1 and alpha 0.3.
                for (Marker marker : markers) {
                    if (marker != null) {
                        JSONObject markerTag = (JSONObject) marker.getTag();
                        if (markerTag != null && markerTag.optString("id").equals(routeJson.optString("fromcluster"))) {
                            Logger2.info("c0", "routeJson id matches cluster");
                            boolean interchange = markerTag.optBoolean("interchange", false);
                            String type = markerTag.optString("type");
                            Logger2.info("c0", "routeJson route update a from or to cluster to unselected because it isn't used");
                            if (type.equals("STATION")) {
                                Logger2.info("c0", "routeJson route update the station marker to look unselected");
                                marker.setIcon(markerFactory.getStationIcon(getContext(), interchange, 2, markerTag.optString("highlight_colour"), this));
                            } else if (type.equals("TITLE")) {
                                Logger2.info("c0", "routeJson route update the title marker to look unselected");
                                String titleText = markerTag.optString("title_text");
                                marker.setIcon(MarkerIconFactory.createTitleIcon(titleText, false, this));
                            }
                            markerTag.put("selectedstate", 1);
                            marker.setTag(markerTag);
                            marker.setAlpha(0.3f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every tracked marker and polyline from both the map and the lists, then posts
     * RouteDrawTask with 0 to the main-thread executor. If the map is not ready it only requests
     * it; onMapReady then calls back here once the map exists and route data is present.
     */
    public final void clearAndRedrawNetwork() {
        if (googleMap == null) {
            mapView.getMapAsync(this);
            return;
        }
        // remove all markers and polylines
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();

        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        Logger2.info("c0", "showAllNetworkRoutes");
        // redraw the markers and connecting lines for the current network
        if (routeModel.getRouteData().getValue() != null && getContext() != null) {
            MultiPurposeHolder.createMainThreadExecutor().post(new RouteDrawTask(this, 0));
        }
    }

    public final void updateMapLayout() {
        // Delegates to MapMarkerUtils, which refreshes the switch button and get-here card from
        // mainModel state.
        MapMarkerUtils.refreshLocationButtons(getResources(), mainModel, switchButton, getHereCard);
    }

    /**
     * Draws the walking link from a POI to its nearest cluster, using the service the network
     * returns for "WALK". An encoded walking path is decoded and drawn as given, with no bounds
     * and leg index 0. Without one, a straight two-point line joins the POI's parsed coordinates
     * to the cluster station. Both branches expect the network to be loaded, and the straight
     * branch also expects the cluster id to be a known station.
     */
    public final void drawPoiWalkLink(Poi poi) {
        if (poi == null) {
            return;
        }
        if (poi.getWalkingCoords() != null && poi.getWalkingCoords().length() > 0) {
            Logger2.info("c0", "drawPolylineFromEncoding draw poi walk draw poly");
            drawEncodedPolyline(null, 0, routeModel.getRouteData().getValue().getService("WALK"), poi.getWalkingCoords());
        } else {
            ArrayList<LatLng> walkCoords = new ArrayList<>();
            walkCoords.add(new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude())));
            Station station = routeModel.getRouteData().getValue().getStation(poi.getNearestCluster());
            walkCoords.add(new LatLng(station.latitude, station.longitude));
            drawPolyline(0, routeModel.getRouteData().getValue().getService("WALK"), walkCoords);
        }
    }

    public final void addMarker(MarkerOptions options, JSONObject markerData) {
        // This is a no-op before the map exists. Otherwise MarkerIconFactory.addMarker gets the
        // current mapMode and the shared markers list together with the options and tag data.
        if (markerFactory != null && googleMap != null && markers != null) {
            MarkerIconFactory.addMarker(googleMap, mapMode, markers, options, markerData);
        }
    }

    /**
     * Averages both endpoint coordinates of every network link. Example: links
     * A(40.0,-3.0)–B(40.2,-3.4) and B–C(40.4,-3.2) give points A, B, B, C, so latitude is 160.8/4
     * = 40.2 and longitude is -13.0/4 = -3.25.
     */
    public final LatLng getNetworkCenter() {
        ArrayList<LatLng> initialPoints = new ArrayList<>();
        if (routeModel.getRouteData().getValue() != null) {
            Station[] stations = routeModel.getRouteData().getValue().stations;
            LinkData[] links = routeModel.getRouteData().getValue().links;
            // A station that ends several links is counted once per link end, so busy interchanges
            // pull the centre towards them.
            for (LinkData link : links) {
                int startIndex = link.startIndex;
                int endIndex = link.endIndex;
                double startLat = stations[startIndex].latitude;
                double startLng = stations[startIndex].longitude;
                double endLat = stations[endIndex].latitude;
                double endLng = stations[endIndex].longitude;
                LatLng startPoint = new LatLng(startLat, startLng);
                LatLng endPoint = new LatLng(endLat, endLng);
                initialPoints.add(startPoint);
                initialPoints.add(endPoint);
            }
        }
        double centerLat = 0.0;
        double centerLng = 0.0;
        int numPoints = initialPoints.size();
        for (LatLng point : initialPoints) {
            centerLat += point.latitude;
            centerLng += point.longitude;
        }
        // With no links numPoints is 0 and 0.0/0 gives NaN; onMapReady calls this only when at
        // least one link exists.
        centerLat /= numPoints;
        centerLng /= numPoints;
        return new LatLng(centerLat, centerLng);
    }

    /**
     * Returns the marker's own tag object rather than a new one, so puts on it change the tag
     * directly. A missing or non-JSON tag gives a fresh empty object, on which optString returns
     * "" and optBoolean its default; the result is never null.
     */
    public static JSONObject getMarkerJson(Marker marker) {
        JSONObject custom = new JSONObject();
        if (marker.getTag() instanceof JSONObject) {
            custom = (JSONObject) marker.getTag();
        }
        return custom;
    }

    /**
     * Same contract as getMarkerJson, for polylines: the tag itself when it is a JSONObject,
     * otherwise a new empty object.
     */
    public static JSONObject getPolylineJson(Polyline polyline) {
        JSONObject custom = new JSONObject();
        if (polyline.getTag() instanceof JSONObject) {
            custom = (JSONObject) polyline.getTag();
        }
        return custom;
    }

    /**
     * Adds the station to the route bounds and restyles the markers placed at exactly that LatLng.
     * STATION markers become selectedstate 2 and get a rebuilt station icon; any other marker
     * there is made fully opaque, which lifts an alpha such as the 0.3 set by checkRouteJson.
     * Matching uses LatLng.equals, so only markers at the identical coordinates are found.
     */
    public final void includeStationInBounds(Station station, LatLngBounds.Builder bounds) {
        LatLng latLng = new LatLng(station.latitude, station.longitude);
        bounds.include(latLng);
        // find the markers at this station's position
        for (Marker marker : markers) {
            if (marker.getPosition().equals(latLng)) {
                JSONObject markerTag = getMarkerJson(marker);
                if (markerTag.optString("type").equals("STATION")) {
                    try {
                        markerTag.put("selectedstate", 2);
                        marker.setTag(markerTag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getContext() != null) {
                        // Unlike in checkRouteJson, no highlight colour is passed here.
                        BitmapDescriptor icon = markerFactory.getStationIcon(getContext(),
                                markerTag.optBoolean("interchange", false),
                                com.google.android.gms.internal.ads.a_2.a(markerTag.optInt("selectedstate")),
                                null, this);
                        marker.setIcon(icon);
                    }
                } else {
                    // other markers are made opaque
                    marker.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Removes the from or to end of the journey selection when the tapped cluster or POI matches
     * it, and returns true if either end was removed. With a null onlyIfAttachedPoiId any match on
     * the cluster id counts. With a POI id, only an end whose attached POI has that id counts. A
     * null cluster id returns false at once.
     */
    public final boolean deselectCluster(String clusterId, String onlyIfAttachedPoiId) {
        boolean clusterDeselected = false;

        if (clusterId == null) {
            Logger2.info("c0", "deselectCluster null cluster");
            return clusterDeselected;
        }

        // When from and to share one id, TO is removed only if it has no POI, and FROM is checked
        // only if TO was not removed. Example: from = to = "S1", TO has a POI and FROM has none;
        // tapping station S1 keeps TO and removes FROM.
        boolean cancelTo = false;
        boolean cancelFrom = false;
        if (clusterId.equals(routeModel.getToName())) {
            if (onlyIfAttachedPoiId == null) {
                Logger2.info("c0", "deselectCluster to !onlyIfAttachedPoi");
                // deselect
                cancelTo = true;
                // but it could be from so if the IDs match, we have to check the POIs
                if (routeModel.getToName().equals(routeModel.getFromName())) {
                    // The selection and its to place must exist whenever the to name matched,
                    // since .to.poi is read directly.
                    cancelTo = routeModel.getSelection().getValue().to.poi == null;
                    if (cancelTo) {
                        Logger2.info("c0", "deselectCluster to where ids match but from has no POI");
                    }
                }
            }

            Poi cancelToPoi = routeModel.getSelection().getValue().to.poi;
            // deselect if the tapped POI is the one attached to the destination
            if (onlyIfAttachedPoiId != null && cancelToPoi != null) {
                if (onlyIfAttachedPoiId.equals(cancelToPoi.getId())) {
                    cancelTo = true;
                    Logger2.info("c0", "deselectCluster to onlyIfAttachedPoi && poi");
                }
            }
        }

        if (!cancelTo && clusterId.equals(routeModel.getFromName())) {
            if (onlyIfAttachedPoiId == null) {
                Logger2.info("c0", "deselectCluster from !onlyIfAttachedPoi");
                // deselect
                cancelFrom = true;
                // but it could be to so if the IDs match, we have to check the POIs
                if (routeModel.getFromName().equals(routeModel.getToName())) {
                    cancelFrom = routeModel.getSelection().getValue().from.poi == null;
                    if (cancelFrom) {
                        Logger2.info("c0", "deselectCluster from  where ids match but from has no POI");
                    }
                }
            }
            Poi cancelFromPoi = routeModel.getSelection().getValue().from.poi;
            // deselect if the tapped POI is the one attached to the origin
            if (onlyIfAttachedPoiId != null && cancelFromPoi != null) {
                if (onlyIfAttachedPoiId.equals(cancelFromPoi.getId())) {
                    cancelFrom = true;
                    Logger2.info("c0", "deselectCluster from onlyIfAttachedPoi && poi");
                }
            }
        }

        // For an empty cluster id only the attached POI ids are compared, and in this branch both
        // ends may be flagged together.
        if (clusterId.equals("")) {
            Logger2.info("c0", "deselectCluster unknown cluster, check POIs");
            // special case for cluster IDs you don't know
            if (routeModel.getToName() != null) {
                Poi cancelToPoi = routeModel.getSelection().getValue().to.poi;
                if (onlyIfAttachedPoiId != null && cancelToPoi != null) {
                    if (onlyIfAttachedPoiId.equals(cancelToPoi.getId())) {
                        cancelTo = true;
                        Logger2.info("c0", "deselectCluster unknown cluster, but POI to matches");
                    }
                }
            }
            if (routeModel.getFromName() != null) {
                Poi cancelFromPoi = routeModel.getSelection().getValue().from.poi;
                if (onlyIfAttachedPoiId != null && cancelFromPoi != null) {
                    if (onlyIfAttachedPoiId.equals(cancelFromPoi.getId())) {
                        cancelFrom = true;
                        Logger2.info("c0", "deselectCluster unknown cluster, but POI from matches");
                    }
                }
            }
        }

        // now apply the changes
        if (cancelTo) {
            clusterDeselected = true;
            Logger2.info("c0", "deselectCluster removing TO");
            // The end is nulled on the object copySelection returns, and that object is then set,
            // so getSelection observers get one update for each removed end.
            ClusterState clusterState = routeModel.copySelection();
            clusterState.to = null;
            routeModel.getSelection().setValue(clusterState);
        }

        if (cancelFrom) {
            clusterDeselected = true;
            Logger2.info("c0", "deselectCluster removing FROM");
            ClusterState clusterState = routeModel.copySelection();
            clusterState.from = null;
            routeModel.getSelection().setValue(clusterState);
        }

        return clusterDeselected;
    }

    /**
     * Builds the leg's station sequence from "start", the intermediate stops and "end", and turns
     * it into LatLngs from the loaded network. Each station is added to the bounds, with its
     * markers restyled through includeStationInBounds, and the line is drawn in the leg's service
     * colour when drawPolyline is true. A missing "start" or "end" object throws JSONException to
     * the caller.
     */
    public final void drawRouteLeg(JSONObject routeLeg, int index, LatLngBounds.Builder bounds, boolean drawPolyline) throws JSONException {
        ArrayList<String> stations = new ArrayList<>();
        stations.add(routeLeg.getJSONObject("start").optString("code"));
        JSONArray intermediates = routeLeg.optJSONArray("intermediate_stops_plus");
        // intermediate_stops_plus is preferred; intermediate_stops is used when it is absent or
        // empty.
        if (intermediates == null || intermediates.length() == 0) {
            intermediates = routeLeg.optJSONArray("intermediate_stops");
        }
        if (intermediates != null && intermediates.length() > 0) {
            for (int i=0;i<intermediates.length();i++) {
                stations.add(intermediates.optJSONObject(i).optString("code"));
            }
        }
        stations.add(routeLeg.getJSONObject("end").optString("code"));
        // build the set of LatLng points
        ArrayList<LatLng> latLngs = new ArrayList<>();
        Logger2.info("c0", "stations on leg ["+stations.size()+"]");
        // Walks consecutive pairs and adds the previous station only on the first pair, so no
        // point is repeated. Example: start A, stop B, end C gives [A, B, C]; i=1 adds A and B,
        // and i=2 adds C. Ids missing from the network are skipped, so the line joins the
        // remaining stations directly.
        for (int i=1;i<stations.size();i++) {
            String thisId = stations.get(i);
            String prevId = stations.get(i-1);
            Station thisStation = null;
            Station prevStation = null;
            if (routeModel.getRouteData().getValue() != null) {
                thisStation = routeModel.getRouteData().getValue().getStation(thisId);
                prevStation = routeModel.getRouteData().getValue().getStation(prevId);

                if (prevStation != null && i == 1) {
                    latLngs.add(new LatLng(prevStation.latitude, prevStation.longitude));
                    includeStationInBounds(prevStation, bounds);
                }
                if (thisStation != null) {
                    latLngs.add(new LatLng(thisStation.latitude, thisStation.longitude));
                    includeStationInBounds(thisStation, bounds);
                }
            }
        }
        // build the polyline
        if (drawPolyline) {
            // An embedded "service" object takes priority. Otherwise the service is looked up by
            // code, and a WALK leg with no service_code uses "WALK" as its code. drawPolyline
            // needs the result to be non-null.
            Service service = null;
            JSONObject serviceObj = routeLeg.optJSONObject("service");
            if (serviceObj != null) {
                service = new Service(serviceObj);
            } else {
                String serviceCode = routeLeg.optString("service_code");
                if (serviceCode.length() == 0 && routeLeg.optString("mode").equals("WALK")) {
                    serviceCode = routeLeg.optString("mode");
                }
                service = routeModel.getRouteData().getValue().getService(serviceCode);
            }
            Logger2.info("c0", "route service code is "+routeLeg.optString("service_code"));
            Logger2.info("c0", "route service is "+serviceObj);
            drawPolyline(index, service, latLngs);
        }
    }

    /**
     * Places a pin for a journey end or change point and tags it with type ROUTE, its drawable
     * and, when given, the cluster id. onMarkerClick uses that cluster to deselect the end, and
     * showRoute removes every ROUTE marker before drawing the next route. Types 2 to 7 pick
     * specific pins.
     */
    public final void addStartEndMarker(LatLng latLng, int iconType, String stationName) {
        // icon types are numbered from 1, anything else uses the start pin
        int iconRes = R.drawable.icon_pin_start;
        switch (iconType) {
            case 2:
                iconRes = R.drawable.icon_pin_end;
                break;
            case 3:
                iconRes = R.drawable.icon_pin_start_walkto;
                break;
            case 4:
                iconRes = R.drawable.icon_pin_end_walkfrom;
                break;
            case 5:
                iconRes = R.drawable.icon_pin_change;
                break;
            case 6:
                iconRes = R.drawable.icon_pin_change_walkfrom;
                break;
            case 7:
                iconRes = R.drawable.icon_pin_change_walkto;
                break;
        }
        // start and end pins are drawn above the other route markers
        float zIndex = 4.0f;
        // ActiveStateChecker.checkAndMask, called with 1 and with 2, decides which types get
        // zIndex 5; all others stay at 4, and both are above the route polylines at 2.
        if (ActiveStateChecker.checkAndMask(iconType, 1) || ActiveStateChecker.checkAndMask(iconType, 2)) {
            zIndex = 5.0f;
        }

        JSONObject custom = new JSONObject();
        try {
            custom.put("id", "ROUTE");
            custom.put("drawable", iconRes);
            if (stationName != null && stationName.length() > 0) {
                custom.put("cluster", stationName);
            }
            custom.put("type", "ROUTE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // googleMap is used without a null check, so the map must be ready. requireActivity throws
        // IllegalStateException if the fragment is detached.
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(zIndex)
                .icon(markerFactory.createMirroredIcon(requireActivity(), iconRes)));
        marker.setTag(custom);
        markers.add(marker);
    }

    /**
     * Follows the same icon numbering, tagging and z-order rules as addStartEndMarker. The anchor
     * (0.5, 0.5) centres the circle on the point instead of standing a pin on it, and any failure
     * is caught and printed rather than passed on.
     */
    public final void addCircleMarker(LatLng latLng, int iconType, String stationName) {
        // icon types are numbered from 1, anything else uses the start circle
        int iconRes = R.drawable.icon_circle_start;
        switch (iconType) {
            case 2:
                iconRes = R.drawable.icon_circle_end;
                break;
            case 3:
                iconRes = R.drawable.icon_circle_start_walkto;
                break;
            case 4:
                iconRes = R.drawable.icon_circle_end_walkfrom;
                break;
            case 5:
                iconRes = R.drawable.icon_circle_change;
                break;
            case 6:
                iconRes = R.drawable.icon_circle_change_walkfrom;
                break;
            case 7:
                iconRes = R.drawable.icon_circle_change_walkto;
                break;
        }
        try {
            float zIndex = 4.0f;
            if (ActiveStateChecker.checkAndMask(iconType, 1) || ActiveStateChecker.checkAndMask(iconType, 2)) {
                zIndex = 5.0f;
            }

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .zIndex(zIndex)
                    .anchor(0.5f, 0.5f)
                    .icon(markerFactory.createMirroredIcon(requireActivity(), iconRes)));
            JSONObject custom = new JSONObject();
            try {
                custom.put("id", "ROUTE");
                custom.put("drawable", iconRes);
                if (stationName != null && stationName.length() > 0) {
                    custom.put("cluster", stationName);
                }
                custom.put("type", "ROUTE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            marker.setTag(custom);
            markers.add(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a POI end of a journey with three markers: a pin of iconType at the POI, a title
     * marker from createTitleOptions naming the POI, and a circle of circleType at its nearest
     * cluster station. Any exception, such as unparsable coordinates or a cluster id missing from
     * the network, is printed and ends the method, and markers already added stay on the map.
     */
    public final void addRoutePoint(Poi poi, int iconType, int circleType) {
        try {
            String clusterId = poi.getNearestCluster();
            LatLng latLng = new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude()));
            // draw a pin at the appropriate location for the addr
            addStartEndMarker(latLng, iconType, clusterId);

            Station station = routeModel.getRouteData().getValue().getStation(clusterId);
            Pair options = markerFactory.createTitleOptions(latLng, poi.getLocalizedName(), poi.getId(), station.code, true, true, this);
            addMarker((MarkerOptions) options.getFirst(), (JSONObject) options.getSecond());
            // draw a circle at the appropriate location for the station
            latLng = new LatLng(station.latitude, station.longitude);
            addCircleMarker(latLng, circleType, clusterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a polyline in the encoded polyline format, as delta-coded coordinates at five
     * decimal places, and draws it as a route line. When bounds is non-null, every point extends
     * it. Nothing is drawn when the network is not loaded, and the service must be non-null.
     */
    public final void drawEncodedPolyline(LatLngBounds.Builder bounds, int index, Service service, String encoding) {
        if (routeModel.getRouteData().getValue() == null) {
            return;
        }
        Logger2.info("c0", "draw polyline with service code "+service.code);
        // A service with no or an empty "line_background_color" is drawn black.
        String serviceColour = service.json.optString("line_background_color", "");
        // Dark lines are forced to black as well, and further down they are drawn dotted together
        // with WALK lines.
        if (service.isDarkLine() || serviceColour.isEmpty()) {
            serviceColour = "#000000";
        }
        int polylineColor = Color.parseColor(serviceColour);
        int len = encoding.length();
        int latitude = 0;
        int longitude = 0;
        ArrayList<LatLng> polylinePoints = new ArrayList<>();
        // Each point is a latitude chunk followed by a longitude chunk, so the string must hold
        // whole pairs; charAt keeps reading until a chunk ends.
        for (int i=0;i<len;) {
            // latitude section
            int result = 1, shift = 0;
            int b;
            // Each character adds 5 bits, least significant first. The loop continues while the
            // character minus 63 is at least 0x20, which is the format's continuation bit.
            do {
                b = encoding.charAt(i++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            // The low bit is the sign, and odd values are inverted. Example: '?' gives b = -1,
            // result 0, delta 0; 'A' gives b = 1, result 2, delta +1; '@' gives b = 0, result 1,
            // delta ~0 = -1. So "AA" decodes to (0.00001, 0.00001).
            latitude += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // longitude section
            result = 1;
            shift = 0;
            do {
                b = encoding.charAt(i++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            longitude += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // The running totals are in units of 1e-5 degrees, so a total of 3850000 becomes 38.5.
            LatLng pos = new LatLng(latitude * 0.00001, longitude * 0.00001);
            polylinePoints.add(pos);
        }

        // draw a polyline in the specified colour
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.geodesic(true);
        polylineOptions.color(polylineColor);
        polylineOptions.zIndex(2);
        // mapMode 4 widens route lines from 20 to 26 pixels.
        if (mapMode == 4) {
            polylineOptions.width(26);
        } else {
            polylineOptions.width(20);
        }
        for (LatLng polylinePoint : polylinePoints) {
            polylineOptions.add(polylinePoint);
            if (bounds != null) {
                bounds.include(polylinePoint);
            }
        }

        // Joint type 2 is JointType.ROUND, which rounds the corners between segments.
        polylineOptions.jointType(2);
        // draw a route link line
        Polyline polyline = googleMap.addPolyline(polylineOptions);
        // walking and dark lines are drawn dotted
        if ("WALK".equals(service.code) || service.isDarkLine()) {
            polyline.setPattern(Arrays.asList(new Dot(), new Gap(4)));
        }
        // id and encoding both hold the encoded string and routeleg holds the index. route=true
        // and servicecolour let highlightRouteLeg restore full opacity.
        JSONObject custom = new JSONObject();
        try {
            custom.put("id", encoding);
            custom.put("encoding", encoding);
            custom.put("route", true);
            custom.put("routeleg", index);
            custom.put("servicecolour", serviceColour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        polyline.setTag(custom);
        polylines.add(polyline);
    }

    /**
     * Draws a ready list of points with the same colour, width, z-order and dotting rules as
     * drawEncodedPolyline. It tags the line with id "route_leg_<index>" and no encoding, and it
     * does not touch any bounds. The service must be non-null, since its json is read directly.
     */
    public final void drawPolyline(int index, Service service, ArrayList<LatLng> latLngs) {
        Logger2.info("c0", "service is "+service);
        PolylineOptions polylineOptions = new PolylineOptions();
        String serviceColour = service.json.optString("line_background_color", "");
        if (service.isDarkLine() || serviceColour.isEmpty()) {
            serviceColour = "#000000";
        }
        polylineOptions.geodesic(true);
        polylineOptions.color(Color.parseColor(serviceColour));
        if (mapMode == 4) {
            polylineOptions.width(26);
        } else {
            polylineOptions.width(20);
        }
        polylineOptions.zIndex(2);
        polylineOptions.jointType(2);
        polylineOptions.addAll(latLngs);
        JSONObject custom = new JSONObject();
        try {
            custom.put("id", "route_leg_"+index);
            custom.put("route", true);
            custom.put("routeleg", index);
            custom.put("servicecolour", serviceColour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // draw a route link line
        Polyline polyline = googleMap.addPolyline(polylineOptions);
        if ("WALK".equals(service.code) || service.isDarkLine()) {
            polyline.setPattern(Arrays.asList(new Dot(), new Gap(4)));
        }
        polyline.setTag(custom);
        polylines.add(polyline);
    }

    /**
     * Replaces the route on the map with this journey; null journeys and journeys without legs are
     * ignored. ROUTE, POI and route-specific title markers leave the markers list at once and go
     * to MarkerUpdateTask with 1. STATION markers get selectedstate 3 and two posted tasks, and
     * every other marker gets MarkerUpdateTask with 0. RouteDrawTask with 1 is queued behind those
     * posts, and the legs are handed to RouteLegTask on the main-thread executor.
     */
    public final void showRoute(Journey route) {
        if (route == null) {
            return;
        }
        Logger2.info("c0", "showRoute");
        if (!route.hasLegs()) {
            Logger2.info("c0", "showRoute invalid route");
            return;
        }
        if (getContext() != null) {
            MapMarkerUtils.updateGoButton(getResources(), mainModel, routeModel, goButtonCard, getHereCard);
        }
        Logger2.info("c0", "preRouteCleanup");
        // remove route, POI and route specific title markers, update the others
        ArrayList<Marker> toDelete = new ArrayList<>();
        for (Marker marker : markers) {
            JSONObject markerJson = getMarkerJson(marker);
            String type = markerJson.optString("type");
            boolean routespecifictitle = markerJson.optBoolean("routespecifictitle", false);
            if (type.equals("ROUTE") || type.equals("POI") || routespecifictitle) {
                toDelete.add(marker);
            } else if (type.equals("STATION")) {
                try {
                    // The state is written into the marker's own tag object, which getMarkerJson
                    // returns directly, before either posted task runs, so both tasks see state 3.
                    markerJson.put("selectedstate", 3);
                    mainHandler.post(new DispatchTask(7, marker, markerJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (getContext() != null) {
                    mainHandler.post(new DispatchRunnable(this, marker, markerJson));
                }
            } else {
                mainHandler.post(new MarkerUpdateTask(marker, 0));
            }
        }
        for (Marker marker : toDelete) {
            JSONObject markerJson = getMarkerJson(marker);
            Logger2.info("c0", "preRouteCleanup removeMarker ["+markerJson.toString()+"]");
            // The marker leaves the list here rather than in the posted task, so any later loop
            // over markers, including the next showRoute, no longer sees it.
            markers.remove(marker);
            mainHandler.post(new MarkerUpdateTask(marker, 1));
        }
        mainHandler.post(new RouteDrawTask(this, 1));

        MultiPurposeHolder.createMainThreadExecutor().post(new RouteLegTask(this, route, 0));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // MapView must receive each of the host's lifecycle calls, and these overrides forward
        // them after the fragment's own handling. All of them except onPause check for the null
        // mapView left when onCreateView returned early.
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    // minimises an open station or route card when the user moves the map
    @Override
    public final void onCameraMoveStarted(int reason) {
        // Only user gestures count here; the animateCamera calls in this class report a different
        // reason and leave the cards alone.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            Logger2.info("c0", "onMapScrolled");
            // mapAction is set to ACTION_SCROLL for every gesture, before the card checks run.
            mainModel.mapAction().setValue(MapAction.ACTION_SCROLL);
            // A station card is collapsed when half or fully expanded, a route card only when half
            // expanded. A sheet that is already hidden is not touched, since setting COLLAPSED
            // would bring it back into view.
            if (ActiveStateChecker.isStateActive(mainModel, "station") && (mainModel.stationState().getValue() == BottomSheetBehavior.STATE_HALF_EXPANDED || mainModel.stationState().getValue() == BottomSheetBehavior.STATE_EXPANDED)) {
                Logger2.info("c0", "scroll to minimise station card");
                FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
                BottomSheetBehavior<View> behavior = navigator.homeSheetBehavior;
                if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            } else if (ActiveStateChecker.isStateActive(mainModel, "route") && mainModel.routeState().getValue() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                Logger2.info("c0", "scroll to minimise route card");
                FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
                BottomSheetBehavior<View> behavior = navigator.stationSheetBehavior;
                if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // always return true to consume the event so the map does not select the marker
        Logger2.info("c0", "onMarkerClick ["+marker.getTag()+"]");
        // Sorts the tap by the tag's type. POI and ROUTE markers with a cluster deselect that
        // journey end by cluster id. A POI's title marker deselects only an end whose attached POI
        // carries its id. Any other marker is handled as a station tap, and none of the
        // deselection runs in the stepthrough state.
        mainModel.mapAction().setValue(MapAction.ACTION_SELECT);
        JSONObject custom = getMarkerJson(marker);
        if (custom == null) {
            Logger2.info("c0", "onMarkerClick marker tapped but invalid json");
            return true;
        }

        if (custom.optString("type").equals("POI")) {
            Logger2.info("c0", "onMarkerClick poi tapped "+custom.optString("id"));
            if (custom.optString("cluster").length() > 0 && !ActiveStateChecker.isStateActive(mainModel, "stepthrough")) {
                deselectCluster(custom.optString("cluster"), null);
            }
            return true;
        } else if (custom.optString("type").equals("ROUTE")) {
            Logger2.info("c0", "onMarkerClick start or end tapped "+custom.optString("id"));
            if (custom.optString("cluster").length() > 0 && !ActiveStateChecker.isStateActive(mainModel, "stepthrough")) {
                deselectCluster(custom.optString("cluster"), null);
            }
            return true;
        } else if (custom.optString("type").equals("TITLE") && !custom.optString("id").equals(custom.optString("cluster"))) {
            // a title marker whose id differs from its cluster id belongs to a POI
            Logger2.info("c0", "onMarkerClick start or end tapped, but it is POI ["+custom.optString("id")+"] at "+custom.optString("cluster"));
            if (!ActiveStateChecker.isStateActive(mainModel, "stepthrough")) {
                deselectCluster(custom.optString("cluster"), custom.optString("id"));
            }
            return true;
        } else {
            // open a station card for the specified station id
            String stationId = custom.optString("cluster");
            // Markers without a cluster id stop here.
            if (stationId.length() == 0) {
                // this is a broken marker
                Logger2.info("c0", "onMarkerClick invalid station code "+custom.optString("id"));
                return true;
            }
            Logger2.info("c0", "onMarkerClick station tapped "+stationId);
            if (routeModel.getRouteData().getValue() == null) {
                Logger2.info("c0", "onMarkerClick marker tapped but null network");
                return true;
            }

            Station station = routeModel.getRouteData().getValue().getStation(stationId);
            Logger2.info("c0", "onMarkerClick active fragment = "+ mainModel.activeFragment().getValue());
            // Taps are ignored while search is active or when the id is not in the network.
            // Otherwise the tap is logged to analytics with the station code and the map type
            // "geo".
            if (ActiveStateChecker.isStateActive(mainModel, "search")) {
                Logger2.info("c0", "onMarkerClick search is active, tap disabled");
                return true;
            } else if (station == null) {
                Logger2.warn("c0", "onMarkerClick station does not exist, ignore");
                return true;
            } else {
                Bundle params = new Bundle();
                params.putString("identifier", station.code);
                params.putString("map_type", "geo");
                AnalyticsManager.getInstance().logEvent("MapView_Map_TapStation", params);

                if (!ActiveStateChecker.isStateActive(mainModel, "stepthrough")) {
                    Logger2.info("c0", "onMarkerClick valid state to select");
                    mainModel.mapAction().setValue(MapAction.ACTION_SELECT);
                    // Nothing happens without a selection. A tap first tries to deselect, and
                    // selects only if nothing was removed. The station becomes FROM when the
                    // direction is FROM and TO otherwise, but never the end that already holds the
                    // same id. Example: direction TO, from = S1, tap S2: nothing is deselected, so
                    // TO becomes S2, and tapping S2 again removes TO.
                    if (routeModel.getSelection().getValue() != null) {
                        boolean clusterDeselected = deselectCluster(stationId, null);

                        Logger2.info("c0", "onMarkerClick deselected "+clusterDeselected);

                        if (!clusterDeselected) {
                            if (routeModel.getDirection().getValue() == RouteDirection.FROM) {
                                if (!stationId.equals(routeModel.getToName())) {
                                    ClusterState state = routeModel.copySelection();
                                    state.from = new Place(stationId);
                                    routeModel.getSelection().setValue(state);
                                    Logger2.info("c0", "onMarkerClick selected as from");
                                }
                            } else {
                                if (!stationId.equals(routeModel.getFromName())) {
                                    ClusterState state = routeModel.copySelection();
                                    state.to = new Place(stationId);
                                    routeModel.getSelection().setValue(state);
                                    Logger2.info("c0", "onMarkerClick selected as to");
                                }
                            }
                        }
                    }
                }
            }
        }

        Logger2.info("c0", "onMarkerClick done");

        return true;
    }
}
