package app.transit.model;

import app.map.bridge.MapMarker;

/**
 * One end of a journey: a station, optionally reached from a point of interest. A station end
 * built from one string uses it as id, code, station id and name alike.
 */
public final class Place {

    // Variables
    public String id;
    public String code;
    public String stationId;
    public String name;
    /** The point of interest this end starts or finishes at, or null for a plain station. */
    public Poi poi;
    /** The marker of this end on the network map, or null until the map has located it. */
    public MapMarker marker;
    /** The interchange this end changes at on foot, or null. */
    public Object interchange;

    public Place(String stationId) {
        this(stationId, stationId);
    }

    public Place(String stationId, String name) {
        this.id = stationId;
        this.code = stationId;
        this.stationId = stationId;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Place)) {
            return false;
        }
        Place place = (Place) other;
        return java.util.Objects.equals(id, place.id) && java.util.Objects.equals(poi, place.poi);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, poi);
    }

    @Override
    public String toString() {
        return "Place(" + id + (poi != null ? " poi " + poi.getId() : "") + ")";
    }
}
