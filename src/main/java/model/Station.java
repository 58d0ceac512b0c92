package model;

import java.util.ArrayDeque;
import java.util.HashSet;

import app.transit.model.TranslationManager;

/**
 * A station (cluster) of the network. linkIndexes lists the links that start here,
 * serviceIndexes every link that starts or ends here; both point into the repository's links.
 */
public class Station implements place.Place {

    // Variables
    public final String id;
    public final String code;
    /** The network's numeric identifier, by which old installs name the station; the id where it has none. */
    public String identifier;
    public final String name;
    public final double latitude;
    public final double longitude;
    public final boolean hidden;
    public final boolean inactive;
    public final boolean closed;
    public final String clusterId;
    /** A change of direction here does not split a journey leg (e.g. a loop terminus). */
    public final boolean ignoresDirection;
    public int[] linkIndexes;
    public int[] serviceIndexes;
    public final ServiceRepository repository;

    public Station(ServiceRepository repository, String id, String code, String name, double latitude, double longitude,
                   boolean hidden, boolean inactive, boolean closed, String clusterId, boolean ignoresDirection) {
        this.repository = repository;
        this.id = id;
        this.code = code;
        this.identifier = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hidden = hidden;
        this.inactive = inactive;
        this.closed = closed;
        this.clusterId = clusterId;
        this.ignoresDirection = ignoresDirection;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return "cluster";
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    /** The name, translated while translation is on. */
    @Override
    public String getDisplayName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(name);
        }
        return name;
    }

    /** The name in the secondary language, or the name itself when it has no translation. */
    public final String getTranslatedName() {
        return TranslationManager.getInstance().translate(name);
    }

    /**
     * True when the station with the given code can be reached from this one over the links of
     * the repository.
     */
    public final boolean isInNetwork(ServiceRepository serviceRepository, String stationCode) {
        Station target = serviceRepository.getStation(stationCode);
        if (target == null) {
            return false;
        }
        HashSet<Station> seen = new HashSet<>();
        ArrayDeque<Station> queue = new ArrayDeque<>();
        seen.add(this);
        queue.add(this);
        while (!queue.isEmpty()) {
            Station station = queue.poll();
            if (station == target) {
                return true;
            }
            if (station.serviceIndexes == null) {
                continue;
            }
            for (int linkIndex : station.serviceIndexes) {
                LinkData link = serviceRepository.links[linkIndex];
                Station next = serviceRepository.stations[link.startIndex == indexOf(serviceRepository, station) ? link.endIndex : link.startIndex];
                if (seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        return false;
    }

    private static int indexOf(ServiceRepository serviceRepository, Station station) {
        Integer index = serviceRepository.stationIndexes.get(station.id);
        return index == null ? -1 : index;
    }

    @Override
    public String toString() {
        return "Station(" + id + " " + name + ")";
    }
}
