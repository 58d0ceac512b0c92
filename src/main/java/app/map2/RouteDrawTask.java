/*
 * Runnable whose type selects one of two jobs. Type 0 builds the whole network for the geographic
 * map. It makes one tagged polyline option per line, posted to the main handler in a single batch.
 * It then makes a station marker and a title marker per visible station, posted in batches of more
 * than 20 options with a final remainder batch. Any other type clears route polylines: it removes
 * every polyline tagged as a route and posts a task for each of the others. Type 0 only builds
 * option objects, and the runnables it posts receive the fragment's map and its polyline or marker
 * list.
 */
package app.map2;

import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.DispatchRunnable;
import app.map.MapManager;
import app.navigation.RouteViewModel;
import log.Logger2;
import model.LinkData;
import model.Service;
import model.ServiceRepository;
import model.Station;
import settings.TaskRunnable;

public final class RouteDrawTask implements Runnable {

    public final int type;

    public final GeoMapFragment fragment;

    public RouteDrawTask(GeoMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        GeoMapFragment geoMapFragment = this.fragment;
        switch (type) {
            case 0: {
                int noValue = GeoMapFragment.NO_VALUE;
                geoMapFragment.getClass();
                Logger2.debug("c0", "showAllNetworkRoutes start lines");
                MarkerIconFactory markerFactory = geoMapFragment.markerFactory;
                Handler handler = geoMapFragment.mainHandler;
                RouteViewModel routeViewModel = geoMapFragment.routeModel;
                GoogleMap googleMap = geoMapFragment.googleMap;
                int sourceType = geoMapFragment.mapMode;
                CopyOnWriteArrayList polylines = geoMapFragment.polylines;
                markerFactory.getClass();
                // Every line, station and service is looked up in the route model's current
                // ServiceRepository, which is read again for each use.
                Station[] stations = ((ServiceRepository) routeViewModel.getRouteData().getValue()).stations;
                ArrayList lineOptions = new ArrayList();
                Iterator lineIterator = ((ServiceRepository) routeViewModel.getRouteData().getValue()).lines.iterator();
                while (lineIterator.hasNext()) {
                    LinkedList line = (LinkedList) lineIterator.next();
                    // A line is a list of stop strings. The service name is the part before the
                    // first comma of the first stop, and that service's line_background_color, if
                    // present, colours the polyline.
                    String serviceName = ((String) line.get(0)).split(",")[0];
                    String colour = ((ServiceRepository) routeViewModel.getRouteData().getValue()).getService(serviceName).json.optString("line_background_color", "");
                    Integer parseColor = colour.isEmpty() ? null : Color.parseColor(colour);
                    ArrayList<LatLng> points = new ArrayList<>();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    Iterator stopIterator = line.iterator();
                    while (stopIterator.hasNext()) {
                        // Each stop string yields a station index through parseSecondField. The
                        // last stop is then parsed again with parseSequenceNumber and that station
                        // is appended, so the polyline ends with that extra point.
                        Station station = stations[MapManager.parseSecondField((String) stopIterator.next())];
                        points.add(new LatLng(station.latitude, station.longitude));
                    }
                    Station lastStation = stations[MapManager.parseSequenceNumber((String) line.getLast())];
                    points.add(new LatLng(lastStation.latitude, lastStation.longitude));
                    polylineOptions.geodesic(true);
                    if (parseColor != null) {
                        polylineOptions.color(parseColor);
                    }
                    // Lines are 20 px wide only in map mode 4. Any other mode overrides this with
                    // 12 px, the same widths the width updaters give to route and non-route lines.
                    polylineOptions.width(20.0f);
                    if (sourceType != 4) {
                        polylineOptions.width(12.0f);
                    }
                    polylineOptions.addAll(points);
                    // Z index 2 keeps lines beneath the station markers, which use 3.
                    polylineOptions.zIndex(2.0f);
                    polylineOptions.jointType(2);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        // The tag marks the line as not a route, which the width updaters and the
                        // route cleanup read back. Its id joins the first and last stop strings
                        // with a dash.
                        jSONObject.put("id", ((String) line.getFirst()) + "-" + ((String) line.getLast()));
                        jSONObject.put("route", false);
                        jSONObject.put("servicecolour", colour);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lineOptions.add(new kotlin.Pair(polylineOptions, jSONObject));
                }
                // All line options go in one post, which is built before any marker work begins.
                handler.post(new DispatchRunnable(lineOptions, googleMap, polylines, 6));
                Logger2.debug("c0", "showAllNetworkRoutes done lines");
                MarkerIconFactory markerFactory2 = geoMapFragment.markerFactory;
                Handler handler2 = geoMapFragment.mainHandler;
                RouteViewModel routeViewModel2 = geoMapFragment.routeModel;
                GoogleMap googleMap2 = geoMapFragment.googleMap;
                int sourceType2 = geoMapFragment.mapMode;
                CopyOnWriteArrayList markers = geoMapFragment.markers;
                markerFactory2.getClass();
                Station[] allStations = ((ServiceRepository) routeViewModel2.getRouteData().getValue()).stations;
                ArrayList markerOptions = new ArrayList();
                int length = allStations.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        Logger2.debug("o0", "showAllNetworkRoutes end");
                        // The remainder, which may be empty, is posted with mode 1 only if the
                        // fragment is still attached.
                        if (geoMapFragment.getContext() != null && !geoMapFragment.isRemoving() && !geoMapFragment.isDetached()) {
                            handler2.post(new MarkerBatchRunnable(markerFactory2, geoMapFragment, markerOptions, googleMap2, sourceType2, markers, 1));
                        }
                        break;
                    }
                    Station station = allStations[index];
                    // Null and hidden stations get no markers.
                    if (station != null) {
                        String stationId = station.id;
                        if (!station.hidden) {
                            ServiceRepository serviceRepository = station.repository;
                            // A station is an interchange when visible services of different lines stop there.
                            boolean interchange = false;
                            String firstName = null;
                            String firstRouteId = null;
                            int[] linkIndexes = station.linkIndexes;
                            if (linkIndexes != null) {
                                for (int linkIndex : linkIndexes) {
                                    LinkData link = serviceRepository.links[linkIndex];
                                    Service service = serviceRepository.services[link.serviceIndex];
                                    if (!service.isHidden()) {
                                        String serviceName = service.name;
                                        // The first visible service fixes the reference name and
                                        // route id. A later service with another name counts as a
                                        // change of line unless it has a non-empty route id equal
                                        // to the reference. Names A and B that both have route id
                                        // 1 stay one line, but A with 1 and B with 2, or B with no
                                        // id, make an interchange.
                                        if (firstName == null) {
                                            firstRouteId = service.getRouteId();
                                            firstName = serviceName;
                                        } else if (!serviceName.equals(firstName) && (service.getRouteId().length() <= 0 || !service.getRouteId().equals(firstRouteId))) {
                                            interchange = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            int[] serviceIndexes = station.serviceIndexes;
                            // This second pass over serviceIndexes runs only when the links found
                            // no interchange, and it uses those values as link indexes too. A
                            // reference found here sets only the name and leaves the route id from
                            // the first pass.
                            if (!interchange && serviceIndexes != null) {
                                for (int linkIndex : serviceIndexes) {
                                    LinkData link = serviceRepository.links[linkIndex];
                                    Service service = serviceRepository.services[link.serviceIndex];
                                    if (!service.isHidden()) {
                                        String serviceName = service.name;
                                        if (firstName == null) {
                                            firstName = serviceName;
                                        } else if (!serviceName.equals(firstName) && (service.getRouteId().length() <= 0 || !service.getRouteId().equals(firstRouteId))) {
                                            interchange = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            LatLng latLng = new LatLng(station.latitude, station.longitude);
                            String name = station.getName();
                            // Markers are centred on the station and drawn at z 3, above the
                            // lines. The icon depends on the interchange flag, with state 2 and no
                            // highlight colour.
                            MarkerOptions position = new MarkerOptions().position(latLng)
                                    .icon(markerFactory2.getStationIcon(geoMapFragment.getContext(), interchange, 2, null, geoMapFragment))
                                    .anchor(0.5f, 0.5f).zIndex(3.0f).title(name);
                            JSONObject jSONObject2 = new JSONObject();
                            try {
                                // Only non-interchange stations with at least one link get a
                                // highlight colour, taken from the service of their first link.
                                if (!interchange) {
                                    int[] firstLinks = station.linkIndexes;
                                    if (firstLinks != null && firstLinks.length > 0) {
                                        LinkData firstLink = ((ServiceRepository) routeViewModel2.getRouteData().getValue()).links[station.linkIndexes[0]];
                                        String lineName = ((ServiceRepository) firstLink.repository).services[firstLink.serviceIndex].name;
                                        jSONObject2.put("highlight_colour", ((ServiceRepository) routeViewModel2.getRouteData().getValue()).getService(lineName).json.optString("line_background_color", ""));
                                    }
                                }
                                // StationIconUpdater and the other marker updaters read this tag
                                // back: type STATION, state 2, the interchange flag, and the id,
                                // which is also used as the cluster.
                                jSONObject2.put("selectedstate", 2);
                                jSONObject2.put("type", "STATION");
                                jSONObject2.put("id", stationId);
                                jSONObject2.put("cluster", stationId);
                                jSONObject2.put("interchange", interchange);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            markerOptions.add(new kotlin.Pair(position, jSONObject2));
                            // If the fragment is leaving, break exits the whole station loop. This
                            // station's marker stays in the pending list, but the final flush in
                            // the index >= length branch never runs, so nothing pending is posted.
                            if (geoMapFragment.getContext() == null || geoMapFragment.isRemoving() || geoMapFragment.isDetached()) {
                                Logger2.debug("o0", "showAllNetworkRoutes map is being destoryed, abort");
                                break;
                            }
                            String titleId = station.id;
                            markerOptions.add(MarkerIconFactory.createTitleOptions(latLng, name, titleId, titleId, false, false, geoMapFragment));
                            // Each station adds two options, so the first batch is posted after 11
                            // stations with 22 options. The batch is copied into a new list
                            // because markerOptions is cleared and reused before the posted
                            // runnable runs. Mid-run batches use mode 0, and the final one uses
                            // mode 1.
                            if (markerOptions.size() > 20) {
                                Logger2.debug("o0", "showAllNetworkRoutes want to add a batch");
                                ArrayList batch = new ArrayList();
                                batch.addAll(markerOptions);
                                markerOptions.clear();
                                handler2.post(new MarkerBatchRunnable(markerFactory2, geoMapFragment, batch, googleMap2, sourceType2, markers, 0));
                            }
                        }
                    }
                    index++;
                }
                Logger2.debug("c0", "showAllNetworkRoutes start markers");
                return;
            }
            default: {
                int noValue = GeoMapFragment.NO_VALUE;
                geoMapFragment.getClass();
                ArrayList routeLines = new ArrayList();
                CopyOnWriteArrayList polylines = geoMapFragment.polylines;
                // Polylines tagged as routes are collected and removed after the scan. Each other
                // polyline gets task 25 posted to the main handler.
                Iterator polylineIterator = polylines.iterator();
                while (polylineIterator.hasNext()) {
                    Polyline polyline = (Polyline) polylineIterator.next();
                    if (GeoMapFragment.getPolylineJson(polyline).optBoolean("route", false)) {
                        routeLines.add(polyline);
                    } else {
                        geoMapFragment.mainHandler.post(new TaskRunnable(polyline, 25));
                    }
                }
                Iterator routeIterator = routeLines.iterator();
                while (routeIterator.hasNext()) {
                    Polyline routeLine = (Polyline) routeIterator.next();
                    Logger2.debug("c0", "preRouteCleanup removeMarker [" + GeoMapFragment.getPolylineJson(routeLine).toString() + "]");
                    // Each route line leaves both the shared list and the map, so later passes
                    // don't see it.
                    polylines.remove(routeLine);
                    routeLine.remove();
                }
                return;
            }
        }
    }
}
