/*
 * Describes the last page of the step-through, the station where the route ends. toJson turns it
 * into the selected-leg JSON that the map reads. The station name goes through the translation
 * manager whenever translation is enabled.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.transit.model.TranslationManager;

public final class FinalLeg extends RouteLeg2 {

    // Variables
    public String stationName;
    public String cluster;
    public boolean walking;
    public String longitude;
    public String latitude;

    //region Constructor

    /**
     * Constructs final leg.
     */
    public FinalLeg() {
        super();
    }

    //endregion
    //region RouteLeg2 Implementation

    @Override
    public final JSONObject toJson() {

        // Construct new object
        JSONObject json = new JSONObject();
        try {
            json.put("from_id",fromId);
            json.put("to_id",toId);
            json.put("is_walking",walking);
            // The final leg is drawn on the schematic map but not on the geographic one, and both
            // maps get the same cluster code. A null cluster, latitude or longitude leaves its key
            // out, since org.json's put removes a key given a null value.
            json.put("svg_map_show_leg",true);
            json.put("geo_map_show_leg",false);
            json.put("svg_map_cluster",cluster);
            json.put("geo_map_cluster",cluster);
            json.put("is_final_leg",true);
            json.put("geo_map_latitude",latitude);
            json.put("geo_map_longitude",longitude);
            json.put("geo_map_leg",legIndex);
            json.put("stationAtStart",fromId);
            json.put("stationAtEnd",toId);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    /**
     * Gets station name.
     *
     * @return the station name
     */
    public final String getStationName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(stationName);
        } else {
            return stationName;
        }
    }

    //endregion
}
