/*
 * Models the first page of the step-through, which is built from the route's first leg, and turns
 * it into the selected-leg JSON the map reads. The start and end names go through the translation
 * manager when translation is enabled.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.transit.model.TranslationManager;

public final class StartLeg extends RouteLeg2 {

    // Variables
    public String endName;
    public String startName;
    public String cluster;
    public String mode;
    public boolean walking;
    public JSONObject service;
    public String  longitude;
    public String latitude;


    //region Constructor

    /**
     * Constructs start leg.
     */
    public StartLeg() {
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
            json.put("is_start_leg",true);
            json.put("is_walking",walking);
        // A start leg is never shown on the schematic map. A walking start passes its cluster code
        // there, while a riding start names schematic leg 0.
        if(walking){
                json.put("svg_map_show_leg",false);
                json.put("svg_map_cluster",cluster);
            }
            else {
                json.put("svg_map_show_leg",false);
                json.put("svg_map_leg",0);
            }
            // The geographic map does show this leg, indexed by its position in the route and
            // carrying the start stop's coordinates as strings.
            json.put("geo_map_show_leg",true);
            json.put("geo_map_leg",legIndex);
            json.put("geo_map_latitude",latitude);
            json.put("geo_map_longitude",longitude);
            json.put("stationAtStart",fromId);
            json.put("stationAtEnd",toId);
        }
        catch (JSONException ex) {
            // If a put fails, the partly filled object is still returned.
            ex.printStackTrace();
        }

        return json;
    }

    /**
     * Gets end name.
     *
     * @return the end name
     */
    public final String getEndName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(endName);
        } else {
            return endName;
        }
    }

    /**
     * Gets start name.
     *
     * @return the start name
     */
    public final String getStartName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(startName);
        } else {
            return startName;
        }
    }

    //endregion
}
