package model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The parsed network of the active map bundle: stations (also named clusters), services, the
 * links between adjacent stations, and the network's metadata and settings. Built by
 * NetworkDataParser and posted as the route data.
 */
public final class ServiceRepository {

    /**
     * One section of the network file (metadata or settings) with its raw JSON.
     */
    public static final class Section {

        public final Object json;

        public Section(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        /** Map units to pan per screen density unit when stepping along a route. */
        public final float getPanScale() {
            return (float) ((JSONObject) json).optDouble("pan_scale", 4.0);
        }

        /** Zoom used to locate a station, per screen density unit. */
        public final float getDefaultZoom() {
            return (float) ((JSONObject) json).optDouble("default_zoom", 4.0);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    // Variables
    public Station[] stations = new Station[0];
    /** The stations under the name the map and search use for them. */
    public Station[] clusters = stations;
    public Service[] services = new Service[0];
    public LinkData[] links = new LinkData[0];
    /** The links a station's serviceIndexes point into. */
    public LinkData[] stationServices = links;
    /** One list per drawn line: "serviceCode,startStationIndex,endStationIndex" entries in order. */
    public ArrayList lines = new ArrayList();
    public Section metadata = new Section(null);
    public Section settings = new Section(null);
    public Section config = settings;

    public final HashMap<String, Integer> stationIndexes = new HashMap<>();
    public final HashMap<String, Integer> serviceIndexes = new HashMap<>();
    /** Names recorded for stations met in journeys, by station id. */
    public final HashMap<String, String> registeredNames = new HashMap<>();

    /** The service with this code or name, or null. Anything from a colon on is ignored. */
    public final Service getService(String code) {
        if (code == null) {
            return null;
        }
        Integer index = serviceIndexes.get(code);
        if (index == null && code.contains(":")) {
            index = serviceIndexes.get(code.substring(0, code.indexOf(':')));
        }
        return index == null ? null : services[index];
    }

    public final Service findService(String code) {
        return getService(code);
    }

    /** The station with this id or code, or null. */
    public final Station getStation(String id) {
        if (id == null) {
            return null;
        }
        Integer index = stationIndexes.get(id);
        return index == null ? null : stations[index];
    }

    public final Station findStation(String id) {
        return getStation(id);
    }

    public final String[] getStationIds() {
        String[] ids = new String[stations.length];
        for (int i = 0; i < stations.length; i++) {
            ids[i] = stations[i].id;
        }
        return ids;
    }

    /** The cluster ids shortcuts may open at: every station that is not hidden. */
    public final String[] getClusterIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Station station : stations) {
            if (!station.hidden) {
                ids.add(station.clusterId);
            }
        }
        return ids.toArray(new String[0]);
    }

    /** The visible station closest to the point, or null when there is none. */
    public final Station findNearestStation(double latitude, double longitude) {
        Station nearest = null;
        double best = Double.MAX_VALUE;
        for (Station station : stations) {
            if (station.hidden) {
                continue;
            }
            double dLat = Math.toRadians(station.latitude - latitude);
            double dLng = Math.toRadians(station.longitude - longitude) * Math.cos(Math.toRadians((station.latitude + latitude) / 2));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = station;
            }
        }
        return nearest;
    }

    /** Records the name a journey gives a station id. */
    public final void registerStation(String id, String name) {
        if (id != null && name != null) {
            registeredNames.put(id, name);
        }
    }
}
