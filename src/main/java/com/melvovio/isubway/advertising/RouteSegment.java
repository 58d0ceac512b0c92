package com.melvovio.isubway.advertising;

import org.json.JSONObject;

import model.ServiceRepository;
import model.Station;

/**
 * One leg of a journey as the step-by-step pages show it (same JSON as RouteLeg kind 1).
 */
public final class RouteSegment {

    // Variables
    public final JSONObject json;
    public final int kind;

    public RouteSegment(JSONObject json, int kind) {
        this.json = json == null ? new JSONObject() : json;
        this.kind = kind;
    }

    public final String getFromId() {
        return stop("start").optString("code");
    }

    public final String getToId() {
        return stop("end").optString("code");
    }

    /** The service code of the leg, "WALK" for a walk. */
    public final String getCode() {
        return new RouteLeg(json, 1).getServiceCode();
    }

    public final String getOrigin(ServiceRepository repository) {
        return name("start", repository);
    }

    public final String getDestination(ServiceRepository repository) {
        return name("end", repository);
    }

    public final boolean isWalking() {
        return "WALK".equalsIgnoreCase(getCode());
    }

    /** A walk from one station to another, to change lines. */
    public final boolean isTransfer() {
        return isWalking() && getFromId().length() > 0 && getToId().length() > 0;
    }

    private JSONObject stop(String key) {
        JSONObject stop = json.optJSONObject(key);
        return stop == null ? new JSONObject() : stop;
    }

    private String name(String key, ServiceRepository repository) {
        JSONObject stop = stop(key);
        Station station = repository == null ? null : repository.getStation(stop.optString("code"));
        return station != null ? station.getDisplayName() : stop.optString("visiblename", stop.optString("name"));
    }
}
