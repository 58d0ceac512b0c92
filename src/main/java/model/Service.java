package model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A service (line) of the network, read from its JSON object. The same JSON shape comes with the
 * network file, with journey legs ("service") and with departures.
 */
public final class Service {

    // Variables
    public final JSONObject json;
    public final String code;
    public final String id;
    public final String name;
    public final String shortName;
    /** Display properties (colours); the service's own JSON object. */
    public final JSONObject properties;
    /** Code used to look up the line icon and the line in the repository. */
    public final String lineCode;
    public final String lineId;

    public Service(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        this.code = this.json.optString("code");
        this.id = this.json.optString("id", code);
        this.name = this.json.optString("name", code);
        this.shortName = this.json.optString("short_name", name);
        this.properties = this.json;
        this.lineCode = this.json.optString("line_code", code);
        this.lineId = this.json.optString("line_id", code);
    }

    public final String getId() {
        return id;
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    /** Transport mode in upper case, e.g. METRO, TRAM, WALK. */
    public final String getMode() {
        return json.optString("mode", "METRO");
    }

    public final String getType() {
        return json.optString("type", getMode());
    }

    public final String getShortCode() {
        return json.optString("short_code", shortName);
    }

    /** The line this service is a branch or variant of; the service itself when it has none. */
    public final String getBaseService() {
        return json.optString("base_service", code);
    }

    public final boolean isWalking() {
        return "WALK".equals(code) || "WALK".equals(getMode());
    }

    public final boolean isWalk() {
        return isWalking();
    }

    public final boolean isHidden() {
        return json.optBoolean("hidden", false);
    }

    /** Text read aloud for the line, e.g. "Line 1". */
    public final String getLabel() {
        return json.optString("label", getLineName());
    }

    public final String getLineName() {
        return json.optString("line_name", name);
    }

    public final String getLineNumber() {
        return json.optString("line_number", shortName);
    }

    public final String getRouteId() {
        return json.optString("route_id", "");
    }

    /**
     * True for a line colour dark enough to need a light outline on the map. Taken from
     * "dark_line" when given, else from the luminance of line_background_color.
     */
    public final boolean isDarkLine() {
        if (json.has("dark_line")) {
            return json.optBoolean("dark_line");
        }
        try {
            int colour = Color.parseColor(json.optString("line_background_color", "#000000"));
            double luminance = (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255.0;
            return luminance < 0.25;
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Service(" + code + ")";
    }
}
