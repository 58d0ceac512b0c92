package app.transit.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One direction group of a station's departure board ("sdg_array" entry or a departure's
 * "service_direction_group"): {"id","code","mode","destination","station_name","services"}, with
 * the departures sorted into it.
 */
public final class DirectionGroup {

    // Variables
    public final JSONObject json;
    /** The group's own service objects, searched first when a departure's service is resolved. */
    public final JSONArray lineId;
    /** The service objects of the whole board. */
    public JSONArray services;
    public final ArrayList departures = new ArrayList();

    public DirectionGroup(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        this.lineId = this.json.optJSONArray("services");
    }

    public final String getCode() {
        return json.optString("code");
    }

    public final String getMode() {
        return json.optString("mode");
    }

    public final String getDestination() {
        return json.optString("destination");
    }

    public final String getGroupId() {
        return json.optString("id", getCode());
    }

    public final String getStationName() {
        return json.optString("station_name");
    }

    /** Codes of the group's services, else of the board's services. */
    public final ArrayList<String> getServices() {
        ArrayList<String> codes = new ArrayList<>();
        JSONArray array = lineId != null ? lineId : services;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject service = array.optJSONObject(i);
                String code = service != null ? service.optString("code") : array.optString(i);
                if (code.length() > 0 && !codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }
}
