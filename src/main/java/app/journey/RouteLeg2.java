package app.journey;

import org.json.JSONObject;

/**
 * Base for a step page. legIndex is the leg's position in the route JSON, and toJson gives the map
 * state to publish for that page.
 */
public abstract class RouteLeg2 {

    // Variables
    public boolean selected;
    public int legIndex;

    public String fromId;
    public String toId;

    //region Constructor

    /**
     * Constructs route leg 2.
     */
    public RouteLeg2() {
    }

    //endregion
    //region Abstract methods

    /**
     * To json json object.
     *
     * @return the json object
     */
    public abstract JSONObject toJson();

    //endregion
}
