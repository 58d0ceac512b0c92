/*
 * Models a middle page of the step-through and serialises it for the map. Line and destination
 * names are translated when the translation manager is enabled.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.transit.model.TranslationManager;

public final class TransitLeg extends RouteLeg2 {

    // Variables
    public String clusterCode;
    public String destination;
    public String lineName;
    public String mode;
    public boolean walking;
    /**
     * This is the leg's position with earlier walking legs subtracted, and it is used as the
     * schematic leg number. legIndex keeps the raw position in the route.
     */
    public int arrayIndex;
    public JSONObject service;

    //region Constructor

    /**
     * Constructs transit leg.
     */
    public TransitLeg() {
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
            // Walking legs are hidden on the schematic map and identified there by cluster code,
            // while other legs are drawn. Both kinds always show on the geographic map.
            if(walking){
                json.put("svg_map_show_leg",false);
                json.put("svg_map_cluster",clusterCode);
            }
            else {
                json.put("svg_map_show_leg",true);
            }
            json.put("geo_map_show_leg",true);
            // For example, in walk, ride, walk, ride, the last ride has legIndex 3 and arrayIndex
            // 1.
            json.put("svg_map_leg",arrayIndex);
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
     * Gets line name.
     *
     * @return the line name
     */
    public final String getLineName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(lineName);
        } else {
            return lineName;
        }
    }

    /**
     * Gets destination name.
     *
     * @return the destination name
     */
    public final String getDestinationName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(destination);
        } else {
            return destination;
        }
    }

    //endregion
}
