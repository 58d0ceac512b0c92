package com.melvovio.isubway.advertising;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.transit.model.Journey;
import model.ServiceRepository;
import model.Station;

/**
 * Two roles share this class, chosen by kind. Kind 1 wraps one leg of a journey's leg_list:
 * "service_code", "service", "start" and "end" stops ({"code","name","visiblename","geo_lat",
 * "geo_long"}), "duration_mins", "intermediate_stops", optional "departure_time" and
 * "arrival_time" (yyyy-MM-dd'T'HH:mm:ss) and "geometry". Kind 2 is the app-wide holder built at
 * start-up (current), whose appState the upsell checks read.
 */
public final class RouteLeg {

    /** The app-wide holder (kind 2). */
    public static RouteLeg current;

    // Variables
    public final JSONObject json;
    public final int kind;
    public final Object payload;
    /** The home screen's app state (kind 2). */
    public Object appState;

    public RouteLeg(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.json = payload instanceof JSONObject ? (JSONObject) payload : new JSONObject();
        if (kind == 2) {
            current = this;
        }
    }

    public final String getServiceCode() {
        String code = json.optString("service_code");
        if (code.length() == 0 && json.optJSONObject("service") != null) {
            code = json.optJSONObject("service").optString("code");
        }
        return code.length() == 0 && "WALK".equals(json.optString("mode")) ? "WALK" : code;
    }

    /** The code of the service the leg rides, to look it up in the network. */
    public final String getServiceId() {
        return getServiceCode();
    }

    public final boolean isWalking() {
        return "WALK".equalsIgnoreCase(getServiceCode());
    }

    public final boolean isWalk() {
        return isWalking();
    }

    public final String getStartCode() {
        return stop("start").optString("code");
    }

    public final String getEndCode() {
        return stop("end").optString("code");
    }

    /** The station the leg sets off from. */
    public final String getStationId() {
        return getStartCode();
    }

    /** The station the leg arrives at, where the next leg starts. */
    public final String getStationCode() {
        return getEndCode();
    }

    public final String getStartName() {
        return stop("start").optString("name");
    }

    public final String getEndName() {
        return stop("end").optString("name");
    }

    /** True when both ends of the leg are stations, not points of interest. */
    public final boolean isStationLeg() {
        return getStartCode().length() > 0 && getEndCode().length() > 0;
    }

    /** The title of the leg's start: the station's display name, else the stop's visible name. */
    public final String getStartTitle(ServiceRepository repository) {
        return title("start", repository);
    }

    public final String getEndTitle(ServiceRepository repository) {
        return title("end", repository);
    }

    public final String getDepartureName(ServiceRepository repository) {
        return title("start", repository);
    }

    public final String getArrivalName(ServiceRepository repository) {
        return title("end", repository);
    }

    /** Codes of the stations the leg stops at between its ends. */
    public final String[] getIntermediateStops() {
        JSONArray stops = json.optJSONArray("intermediate_stops");
        String[] codes = new String[stops == null ? 0 : stops.length()];
        for (int i = 0; i < codes.length; i++) {
            JSONObject stop = stops.optJSONObject(i);
            codes[i] = stop != null ? stop.optString("code") : stops.optString(i);
        }
        return codes;
    }

    public final int getDurationMins() {
        if (json.has("duration_mins")) {
            return json.optInt("duration_mins");
        }
        return json.optInt("duration") / 60000;
    }

    /** The leg's length in minutes. */
    public final int getDuration() {
        return getDurationMins();
    }

    public final Date getDepartureDate() {
        return date("departure_time");
    }

    public final Date getArrivalDate() {
        return date("arrival_time");
    }

    /** The departure time as the device shows times, or "" when the leg has none. */
    public final String getDepartureTimeText(Context context) {
        return timeText(context, getDepartureDate());
    }

    public final String getArrivalTimeText(Context context) {
        return timeText(context, getArrivalDate());
    }

    public final String getDepartureText(Context context) {
        return getDepartureTimeText(context);
    }

    public final String getArrivalText(Context context) {
        return getArrivalTimeText(context);
    }

    public final String getSummary() {
        return getServiceCode() + " " + getStartCode() + " -> " + getEndCode() + " (" + getDurationMins() + " min)";
    }

    public final String getDescription() {
        return getSummary();
    }

    private JSONObject stop(String key) {
        JSONObject stop = json.optJSONObject(key);
        return stop == null ? new JSONObject() : stop;
    }

    private String title(String key, ServiceRepository repository) {
        JSONObject stop = stop(key);
        String code = stop.optString("code");
        if (repository != null && code.length() > 0) {
            Station station = repository.getStation(code);
            if (station != null) {
                return station.getDisplayName();
            }
            String registered = repository.registeredNames.get(code);
            if (registered != null) {
                return registered;
            }
        }
        return stop.optString("visiblename", stop.optString("name"));
    }

    private Date date(String key) {
        String text = json.optString(key);
        if (text.length() == 0) {
            return null;
        }
        try {
            synchronized (Journey.DATE_TIME_FORMAT) {
                return Journey.DATE_TIME_FORMAT.parse(text);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    private static String timeText(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.is24HourFormat(context) ? Journey.TIME_FORMAT.format(date) : Journey.TIME_AM_PM_FORMAT.format(date);
    }

    @Override
    public String toString() {
        return "RouteLeg(" + json + ")";
    }
}
