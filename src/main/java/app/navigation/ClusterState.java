package app.navigation;

import app.transit.model.Place;

/**
 * The two ends of a journey, origin (from) and destination (to), either of which may be unset,
 * and the place last located on the map.
 */
public final class ClusterState {

    // Variables
    public Place from;
    public Place to;
    /** The station last located on the map, apart from the two ends. */
    public Place place;

    public final Place getFrom() {
        return from;
    }

    public final Place getTo() {
        return to;
    }

    public final String getFromId() {
        return from == null ? null : from.id;
    }

    public final String getToId() {
        return to == null ? null : to.id;
    }

    public final String getFromCode() {
        return from == null ? null : from.code;
    }

    public final String getToCode() {
        return to == null ? null : to.code;
    }

    /** The station (cluster) id of the origin, or null. */
    public final String getFromCluster() {
        return from == null ? null : from.stationId;
    }

    public final String getToCluster() {
        return to == null ? null : to.stationId;
    }

    @Override
    public String toString() {
        return "ClusterState(from=" + from + ", to=" + to + ")";
    }
}
