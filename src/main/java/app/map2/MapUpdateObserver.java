/*
 * Turns values from the fragment's LiveData into changes on the map and its cards. The kind passed
 * at construction picks which branch of onChanged handles every value this observer receives. Most
 * kinds only refresh the layout, the location and go buttons, the map padding or the height of the
 * status-bar fade. The cluster-state kind reconciles the fragment's shared markers and polylines
 * lists with the selected from and to stations. It uses each marker's JSONObject tag, where
 * "selectedstate" is 1 for selected, 2 for normal and 3 for highlighted, and then moves the camera
 * when only one end of the route is chosen.
 */
package app.map2;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.map.DisplayUtils;
import app.navigation.ClusterState;
import app.transit.model.Journey;
import app.transit.model.Place;
import app.transit.model.Poi;
import log.Logger2;
import model.ServiceRepository;
import model.Station;

import uk.co.mxdata.madridmetro.R;

public final class MapUpdateObserver implements Observer {
    /**
     * Chooses the branch in onChanged, and so also the type the observed value is cast to. A wrong
     * pairing fails with ClassCastException.
     */
    public final int kind;
    public final GeoMapFragment owner;

    public MapUpdateObserver(GeoMapFragment geoMapFragment, int i) {
        this.kind = i;
        this.owner = geoMapFragment;
    }

    /**
     * Every branch acts on the owner fragment. A kind that no case names falls through to the
     * default branch.
     */
    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                // A change in this Integer value relayouts the map and then refreshes the location
                // buttons with the final flag true. Kind 8 does the same for a Float value but
                // passes false.
                fragment.updateMapLayout();
                MapMarkerUtils.updateLocationButtons(fragment.getResources(), fragment.mainModel, fragment.switchButton, fragment.getHereCard, true);
            }
            break;
            case 1: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
                MapMarkerUtils.updateGoButton(fragment.getResources(), fragment.mainModel, fragment.routeModel, fragment.goButtonCard, fragment.getHereCard);
            }
            break;
            case 2: {
                GeoMapFragment fragment = this.owner;
                ClusterState state = (ClusterState) obj;
                int i = fragment.NO_VALUE;

                Logger2.log("c0","from / to station changed");
                Logger2.log("c0","updateClusterMarkerStates start");
                // Reconciliation runs only while the fragment is attached, route data is loaded
                // and markers exist. With an empty markers list the camera step below is skipped
                // as well.
                if (fragment.getContext() != null && fragment.routeModel != null && fragment.routeModel.getRouteData().getValue() != null && fragment.markers.size() != 0) {
                    try {
                        // see which station icons need to be updated from normal to selected
                        String selectedFromStationId = fragment.routeModel.getFromName();
                        String selectedToStationId = fragment.routeModel.getToName();

                        // Counts the chosen route ends, from 0 to 2. For example, a chosen from
                        // station with no to station gives 1, which counts as fewer than two
                        // everywhere below.
                        int numberOfMarkers = 0;
                        if (selectedFromStationId != null) {
                            numberOfMarkers++;
                        }
                        if (selectedToStationId != null) {
                            numberOfMarkers++;
                        }

                        Logger2.log("c0","updateClusterMarkerStates numberOfSelectedStations = " + numberOfMarkers);

                        // markers to delete after the loop
                        ArrayList<Marker> markersToDelete = new ArrayList<>();

                        for (Marker m : fragment.markers) {
                            JSONObject tag = (JSONObject) m.getTag();

                            if(tag == null) continue;

                            String stationId = tag.optString("id");
                            boolean interchange = tag.optBoolean("interchange",false);
                            String markerType = tag.optString("type");

                            // Markers that are not the from or to station take the first branch.
                            // Markers that match either one are promoted to the selected state in
                            // the else branch.
                            if(!(selectedToStationId != null && selectedToStationId.equals(stationId))
                                    && !(selectedFromStationId != null && selectedFromStationId.equals(stationId))) {

                                // A marker that is its own cluster head (its id equals its
                                // "cluster" tag) and is currently selected goes back to normal: a
                                // normal icon or title, full alpha, and state 2.
                                if(stationId.equals(tag.optString("cluster")) && tag.optInt("selectedstate", 2) == 1) { // currently selected, make it normal state
                                    Logger2.log("c0", "updateClusterMarkerStates update a from or to cluster to normal state");

                                    if (markerType.equals("STATION")) {
                                        Logger2.log("c0","updateClusterMarkerStates updating the station icon to normal");
                                        m.setIcon(fragment.markerFactory.getStationIcon(fragment.getContext(), interchange, 2,null, fragment));
                                        // title
                                    } else  if(markerType.equals("TITLE") ) {

                                        Logger2.log("c0","updateClusterMarkerStates updating the station title to normal");
                                        String titleText = tag.optString("title_text");

                                        m.setIcon(fragment.markerFactory.createTitleIcon(titleText,false, fragment));
                                    }

                                    tag.put("selectedstate", 2);
                                    m.setAlpha(1);

                                    m.setTag(tag);
                                    Logger2.log("c0","updateClusterMarkerStates update to normal state DONE");

                                } else if((numberOfMarkers < 2 && markerType.equals("ROUTE")) || tag.optBoolean("routespecifictitle")) {
                                    Logger2.log("c0","updateClusterMarkerStates found a route marker but not in route state, mark for deletion");

                                    markersToDelete.add(m);
                                } else if (!(numberOfMarkers < 2) || tag.optInt("selectedstate",2) != 3) {

                                    if(numberOfMarkers < 2 && markerType.equals("TITLE") && m.getAlpha() != 1) {
                                        m.setAlpha(1);
                                        tag.put("selectedstate", 2);

                                        m.setTag(tag);
                                    }
                                } else { // found a highlighted marker make it normal
                                    tag.put("selectedstate", 2);

                                    if(tag.optString("type").equals("STATION")) {
                                        //new icon
                                        m.setIcon(fragment.markerFactory.getStationIcon(fragment.getContext(), tag.optBoolean("interchange", false), com.google.android.gms.internal.ads.a_2.a(2), null, fragment));
                                    } else {
                                        // title
                                        m.setAlpha(1f);
                                    }
                                    m.setTag(tag);
                                }

                            } else {
                                Logger2.log("c0", "updateClusterMarkerStates update a from or to cluster to selected state");
                                // we found a from or to station marker
                                if(selectedToStationId != null) {
                                    Station toStation = ((ServiceRepository) fragment.routeModel.getRouteData().getValue()).getStation(selectedToStationId);

                                    // The to circle uses colour 2. It switches to 4 when the
                                    // selected destination place carries a point of interest.
                                    int colour =  2;

                                    if( fragment.routeModel.getSelection().getValue() != null && ((ClusterState)  fragment.routeModel.getSelection().getValue()).to != null &&  ((ClusterState)  fragment.routeModel.getSelection().getValue()).to.poi != null) {
                                        colour =  4;

                                    }

                                    fragment.addCircleMarker(new LatLng(toStation.latitude, toStation.longitude), colour, null);
                                }

                                if(selectedFromStationId != null) {
                                    Station fromStation = ((ServiceRepository) fragment.routeModel.getRouteData().getValue()).getStation(selectedFromStationId);
                                    // The from circle always uses colour 1.
                                    fragment.addCircleMarker(new LatLng(fromStation.latitude, fromStation.longitude), 1, null);
                                }


                                if (markerType.equals("STATION")) {
                                    Logger2.log("c0", "updateClusterMarkerStates updating the station icon to selected");

                                        // new icon
                                   m.setIcon(fragment.markerFactory.getStationIcon(fragment.getContext(), interchange, 1, tag.optString("highlight_colour"), fragment));
                                } else  if(markerType.equals("TITLE") ) {

                                    Logger2.log("c0", "updateClusterMarkerStates updating the station title to selected");
                                    String titleText = tag.optString("title_text");

                                    BitmapDescriptor fromOrToTitle = null;

                                    // The title for the chosen end is drawn with the second
                                    // argument true. It is drawn with false only when the
                                    // destination is a point of interest and the title text equals
                                    // the destination station's id.
                                    if(fragment.routeModel.getSelection().getValue() != null && ((ClusterState) fragment.routeModel.getSelection().getValue()).to != null) {
                                        Station titleStation = ((ServiceRepository) fragment.routeModel.getRouteData().getValue()).getStation(((ClusterState)  fragment.routeModel.getSelection().getValue()).to.id);
                                        if (((ClusterState) fragment.routeModel.getSelection().getValue()).to !=null && ((ClusterState) fragment.routeModel.getSelection().getValue()).to.poi != null && titleStation.id.equals(titleText)) {
                                            fromOrToTitle =fragment.markerFactory.createTitleIcon(titleText,false, fragment);
                                        } else {
                                            fromOrToTitle =fragment.markerFactory.createTitleIcon(titleText,true, fragment);
                                        }
                                    } else  {
                                        fromOrToTitle =fragment.markerFactory.createTitleIcon(titleText,true, fragment);
                                    }
                                    m.setIcon(fromOrToTitle);

                                }
                                // A promoted marker is always shown at full alpha and tagged state
                                // 1, so a later pass can tell that it must be reverted.
                                m.setAlpha(1);
                                tag.put("selectedstate", 1);
                                m.setTag(tag);
                                Logger2.log("c0","updateClusterMarkerStates update to selected state DONE");
                            }
                        }

                        // delete the markers on the list

                        for (Marker deleteMarker : markersToDelete) {
                            deleteMarker.remove();
                            fragment.markers.remove(deleteMarker);

                        }

                        //clear the route polyline when from and to changes
                        if (numberOfMarkers < 2) {

                            ArrayList<Polyline> polylinesToRemove2 = new ArrayList<>();
                            for(Polyline p : fragment.polylines) {
                                p.setColor(ColorUtils.setAlphaComponent(p.getColor(),255));

                                JSONObject opts = (JSONObject) p.getTag();

                                if(opts != null && opts.optBoolean("route")) {
                                    polylinesToRemove2.add(p);
                                }

                            }
                            for (Polyline deleteLine : polylinesToRemove2) {
                                deleteLine.remove();
                                fragment.polylines.remove(deleteLine);
                            }
                        }

                    } catch (JSONException e) {
                        // Only the tag.put calls declare this exception. After a failure, the
                        // reconciliation stops part way, but the camera step below still runs.
                        e.printStackTrace();
                    }

                    Logger2.log("c0","updateClusterMarkerStates end");

                    // When exactly one end is chosen, the camera zooms to that station at level
                    // 15. A point-of-interest end also gets its walk link and route point drawn
                    // first, with arguments (1, 3) for from and (2, 4) for to.
                    if(fragment.routeModel.getFromName() != null && fragment.routeModel.getToName() == null) {
                        Logger2.log("c0", "updateCameraToShowToOrFromCluster [from]");
                        ClusterState clusterState = (ClusterState) fragment.routeModel.getSelection().getValue();
                        // A missing selection or place here throws NullPointerException instead of
                        // skipping the camera move.
                        Objects.requireNonNull(clusterState);
                        Place fromPlace = clusterState.from;
                        Objects.requireNonNull(fromPlace);
                        Poi p = fromPlace.poi;

                        if(p!=null) {
                            fragment.drawPoiWalkLink(p);
                            fragment.addRoutePoint(p, 1, 3);
                        }
                        ServiceRepository repo = (ServiceRepository) fragment.routeModel.getRouteData().getValue();
                        Objects.requireNonNull(repo);
                        Station s = repo.getStation(fragment.routeModel.getFromName());
                        if(s!=null) {
                            CameraUpdate cU = CameraUpdateFactory.newLatLngZoom(new LatLng(s.latitude, s.longitude), 15);
                            fragment.googleMap.animateCamera(cU);
                        }
                    } else if(fragment.routeModel.getFromName() == null && fragment.routeModel.getToName() != null) {
                        Logger2.log("c0", "updateCameraToShowToOrFromCluster [to]");

                        ClusterState clusterState = (ClusterState) fragment.routeModel.getSelection().getValue();
                        Objects.requireNonNull(clusterState);

                        Place toPlace = clusterState.to;
                        Objects.requireNonNull(toPlace);

                        Poi p = toPlace.poi;
                        if( p!=null) {
                            fragment.drawPoiWalkLink(p);
                            fragment.addRoutePoint(p, 2, 4);
                        }
                        ServiceRepository repo = (ServiceRepository) fragment.routeModel.getRouteData().getValue();
                        Objects.requireNonNull(repo);
                        Station s = repo.getStation(fragment.routeModel.getToName());
                        if(s!=null) {
                            CameraUpdate cU = CameraUpdateFactory.newLatLngZoom(new LatLng(s.latitude, s.longitude), 15);
                            fragment.googleMap.animateCamera(cU);
                        }
                    }
                }
            }
            break;
            case 3: {
                GeoMapFragment fragment = this.owner;
                String station = (String) obj;
                int i = fragment.NO_VALUE;
                // The value is taken as a station identifier, and the camera moves to it.
                fragment.moveCameraToStation(station);
            }
            break;
            case 4: {
                GeoMapFragment fragment = this.owner;
                Journey journey = (Journey) obj;
                // Drawing of the journey's route legs is posted to the fragment's main handler, so
                // it runs later from the message queue instead of inside this callback.
                fragment.mainHandler.post(new RouteLegTask(fragment, journey, 1));
            }
            break;
            case 5: {
                GeoMapFragment fragment = this.owner;
                ServiceRepository serviceRepository = (ServiceRepository) obj;
                if(fragment.googleMap != null ) {
                    // New network data first jumps the camera without animation to the network
                    // centre at zoom 13, and then redraws every network element.
                    CameraUpdate newNetworkRegion = CameraUpdateFactory.newLatLngZoom(fragment.getNetworkCenter(), 13);
                    fragment.googleMap.moveCamera(newNetworkRegion);
                }
                fragment.clearAndRedrawNetwork();
            }
            break;
            case 6: {
                GeoMapFragment fragment = this.owner;
                JSONObject route = (JSONObject) obj;
                int i = fragment.NO_VALUE;
                // The JSON route value is passed on to be highlighted as a leg.
                fragment.highlightRouteLeg(route);
            }
            break;
            case 7: {
                // when the status bar is showing
                GeoMapFragment fragment = this.owner;
                // The value is the status-bar inset in pixels. The fade view is made 32dp taller
                // than it. For example, if dpToPx(32) returns 84, an inset of 63 gives a height of
                // 147 pixels.
                int value = (Integer) obj;
                ViewGroup.LayoutParams statusBarOverlapLayoutParams = fragment.statusBarFade.getLayoutParams();
                // This cast requires the fade view's parent to be a RelativeLayout, or it throws
                // ClassCastException.
                RelativeLayout.LayoutParams statusBarOverlapLayoutParams2 = (RelativeLayout.LayoutParams) statusBarOverlapLayoutParams;
                statusBarOverlapLayoutParams2.height = (int) (((float) value) + DisplayUtils.dpToPx(32.0f));
                fragment.statusBarFade.setLayoutParams(statusBarOverlapLayoutParams2);
            }
            break;
            case 8: {
                GeoMapFragment fragment = this.owner;
                Float value = (Float) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
                MapMarkerUtils.updateLocationButtons(fragment.getResources(), fragment.mainModel, fragment.switchButton, fragment.getHereCard, false);
            }
            break;
            case 9: {
                GeoMapFragment fragment = this.owner;
                Float value = (Float) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
                // Kind 9 mirrors kind 1, but for a Float value: layout first, then the go button.
                MapMarkerUtils.updateGoButton(fragment.getResources(), fragment.mainModel, fragment.routeModel, fragment.goButtonCard, fragment.getHereCard);
            }
            break;
            case 10: {
                final GeoMapFragment googleMapFragment = this.owner;final String str = (String) obj;
                {
                    // The mode string sets the map's bottom padding, so the camera and controls
                    // stay clear of the bottom sheet. Route and station modes use
                    // station_peek_height, stepthrough uses routing_step_thru_peek_height, and any
                    // other string, including null, clears the padding.
                    final String mode = str;
                    int i = GeoMapFragment.NO_VALUE;

                    if ("route".equals(mode) && googleMapFragment.googleMap != null) {
                        googleMapFragment.googleMap.setPadding(0, 0, 0, (int) googleMapFragment.getResources().getDimension(R.dimen.station_peek_height));
                    }
                    if ("station".equals(mode)) {
                        if (googleMapFragment.googleMap != null) {
                            googleMapFragment.googleMap.setPadding(0, 0, 0, (int) googleMapFragment.getResources().getDimension(R.dimen.station_peek_height));
                        }
                        // In station mode the map card is also rebound, but only when a station is
                        // selected and a context is available.
                        if (googleMapFragment.getContext() != null && googleMapFragment.mainModel.getSelectedStation().getValue() != null) {
                            MapMarkerUtils.bindMapCard(googleMapFragment.getHereTime, (String) googleMapFragment.mainModel.getSelectedStation().getValue(), googleMapFragment.getContext(), googleMapFragment.routeModel, googleMapFragment.mainModel, googleMapFragment.getHereCard);
                        }
                    }
                    if ("stepthrough".equals(mode) && googleMapFragment.googleMap != null) {
                        googleMapFragment.googleMap.setPadding(0, 0, 0, (int) googleMapFragment.getResources().getDimension(R.dimen.routing_step_thru_peek_height));
                    }

                    if (!"stepthrough".equals(mode) && !"route".equals(mode) && !"station".equals(mode)) {
                        if (googleMapFragment.googleMap != null) {
                            googleMapFragment.googleMap.setPadding(0, 0, 0, 0);
                        }
                    }
                }

            }
            break;
            case 11: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                // Kinds 11, 12 and 13 and the default branch only relayout the map. Their Integer
                // value is not read.
                fragment.updateMapLayout();
            }
            break;

            case 12: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
            }
            break;
            case 13: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
            }
            break;
            case 14: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                // The map card's state is reapplied from the main model, whatever the value.
                MapMarkerUtils.applyMapState(fragment.getHereCard, fragment.mainModel);
            }
            break;
            case 15: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                // The go-button card's advert is refreshed from the main model and resources.
                MapMarkerUtils.updateGoAdvert(fragment.goButtonCard, fragment.mainModel, fragment.getResources());
            }
            break;
            default: {
                GeoMapFragment fragment = this.owner;
                Integer value = (Integer) obj;
                int i = fragment.NO_VALUE;
                fragment.updateMapLayout();
            }
            break;

        }
    }
}
