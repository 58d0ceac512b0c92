/*
 * Builds a ServiceRepository from a network JSON string in three passes: services, then stations,
 * then links. Each later pass resolves names through the index maps the earlier passes fill, so
 * that order must hold. Once the links are read, each station gets its link lists, and the
 * one-entry line fragments are merged by MapManager.consolidateLegLists into the repository's
 * lines.
 */
package model;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.map.MapManager;

/**
 * Parses the network file of a map bundle into a ServiceRepository.
 *
 * The file is one JSON object: "metadata" and "settings" objects, a "services" array of service
 * objects (each with at least "code"), a "stations" array ("id", "name", "lat", "long", optional
 * "code", "identifier", "cluster", "hidden", "inactive", "closed", "ignores_direction") and a
 * "links" array ("service", "from", "to" station ids, optional "duration" in minutes), each link
 * joining two adjacent stations of a service in its running order. A malformed file throws.
 */
public final class NetworkDataParser {

    /** Travel time of a link that gives none. */
    public static final int DEFAULT_LINK_MINUTES = 2;

    public final ServiceRepository parse(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        ServiceRepository repository = new ServiceRepository();
        repository.metadata = new ServiceRepository.Section(root.optJSONObject("metadata"));
        repository.settings = new ServiceRepository.Section(root.optJSONObject("settings"));
        // config is the same Section object as settings, so both fields always read the same JSON.
        repository.config = repository.settings;

        JSONArray services = root.getJSONArray("services");
        repository.services = new Service[services.length()];
        for (int i = 0; i < services.length(); i++) {
            Service service = new Service(services.getJSONObject(i));
            // optString yields an empty string when "code" is missing, and the code is the
            // service's lookup key, so such a service is rejected.
            if (service.code.length() == 0) {
                throw new JSONException("service " + i + " has no code");
            }
            repository.services[i] = service;
            // A code always claims its index, replacing any earlier service or name with the same
            // key; a name is added only when no key yet uses it.
            repository.serviceIndexes.put(service.code, i);
            if (!repository.serviceIndexes.containsKey(service.name)) {
                repository.serviceIndexes.put(service.name, i);
            }
        }

        JSONArray stations = root.getJSONArray("stations");
        repository.stations = new Station[stations.length()];
        for (int i = 0; i < stations.length(); i++) {
            JSONObject json = stations.getJSONObject(i);
            String id = json.getString("id");
            // Both the id and the code (the id by default) map to the station's index; a code
            // equal to another station's id takes that key over.
            String code = json.optString("code", id);
            Station station = new Station(repository, id, code, json.getString("name"),
                    json.getDouble("lat"), json.getDouble("long"),
                    json.optBoolean("hidden", false), json.optBoolean("inactive", false), json.optBoolean("closed", false),
                    json.optString("cluster", id), json.optBoolean("ignores_direction", false));
            station.identifier = json.optString("identifier", id);
            repository.stations[i] = station;
            repository.stationIndexes.put(id, i);
            repository.stationIndexes.put(code, i);
        }
        // clusters aliases the stations array rather than copying it.
        repository.clusters = repository.stations;

        JSONArray links = root.getJSONArray("links");
        repository.links = new LinkData[links.length()];
        // The per-station lists are indexed by station index and must exist before the link loop
        // fills them.
        ArrayList<ArrayList<Integer>> starting = new ArrayList<>();
        ArrayList<ArrayList<Integer>> touching = new ArrayList<>();
        for (int i = 0; i < repository.stations.length; i++) {
            starting.add(new ArrayList<>());
            touching.add(new ArrayList<>());
        }
        ArrayList lineParts = new ArrayList();
        for (int i = 0; i < links.length(); i++) {
            JSONObject json = links.getJSONObject(i);
            Integer serviceIndex = repository.serviceIndexes.get(json.getString("service"));
            Integer from = repository.stationIndexes.get(json.getString("from"));
            Integer to = repository.stationIndexes.get(json.getString("to"));
            if (serviceIndex == null || from == null || to == null) {
                throw new JSONException("link " + i + " names an unknown service or station");
            }
            // A duration below 1 is raised to 1, so a given 0 or -3 costs 1 minute, and a missing
            // one costs 2.
            repository.links[i] = new LinkData(repository, from, to, serviceIndex, Math.max(1, json.optInt("duration", DEFAULT_LINK_MINUTES)));
            starting.get(from).add(i);
            touching.get(from).add(i);
            touching.get(to).add(i);
            // Each link becomes its own fragment; for service "L1" from station 4 to 7 the entry
            // is "L1,4,7".
            LinkedList<String> part = new LinkedList<>();
            part.add(repository.services[serviceIndex].code + "," + from + "," + to);
            lineParts.add(part);
        }
        repository.stationServices = repository.links;
        for (int i = 0; i < repository.stations.length; i++) {
            // linkIndexes gets the links leaving the station; serviceIndexes gets every link at
            // either end, so a link from a station to itself is listed twice.
            repository.stations[i].linkIndexes = toArray(starting.get(i));
            repository.stations[i].serviceIndexes = toArray(touching.get(i));
        }
        repository.lines = MapManager.consolidateLegLists(lineParts);
        return repository;
    }

    private static int[] toArray(ArrayList<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
