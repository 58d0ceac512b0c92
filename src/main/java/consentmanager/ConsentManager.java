package consentmanager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.map.MapManager;
import app.transit.model.Journey;
import app.transit.model.Place;
import log.Logger2;
import routing.RouteLeg;

/**
 * Several roles share this class: the consent status log, and the builder that turns an offline
 * route into a Journey.
 */
public final class ConsentManager {

    public static final String TAG = "ConsentManager";
    public static ConsentManager instance;

    // Variables
    public final int kind;
    public final int flags;

    public ConsentManager(int kind, int flags) {
        this.kind = kind;
        this.flags = flags;
    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager(0, 0);
        }
        return instance;
    }

    /** Logs that the consent status was checked again after the consent form closed. */
    public static void logStatus() {
        Logger2.debug(TAG, "consent status updated");
    }

    /**
     * Builds the journey JSON {"journey":{"leg_list":[...],"duration_mins":n}} for an offline
     * route: one leg per run on one service (in one direction), with a walk leg first or last when
     * an end is a point of interest. With no route the journey is marked failed, so it has no legs.
     */
    public static Journey createJourney(Place from, Place to, RouteLeg route) throws JSONException {
        if (route == null) {
            Logger2.debug("c", "createJourney no route");
            return new Journey(new JSONObject().put("failed", true));
        }
        JSONArray legs = new JSONArray();
        if (from != null && from.poi != null) {
            MapManager.appendWalkLeg(legs, from.poi, route, true);
        }
        RouteLeg leg = route;
        while (leg.next != null) {
            RouteLeg end = MapManager.findLastLegForService(leg);
            MapManager.appendTransitLeg(legs, leg, end);
            leg = end;
        }
        if (to != null && to.poi != null) {
            MapManager.appendWalkLeg(legs, to.poi, leg, false);
        }
        int minutes = 0;
        for (int i = 0; i < legs.length(); i++) {
            minutes += legs.getJSONObject(i).optInt("duration_mins");
        }
        JSONObject journey = new JSONObject();
        journey.put("leg_list", legs);
        journey.put("duration_mins", minutes);
        JSONObject json = new JSONObject();
        json.put("journey", journey);
        json.put("offline", true);
        return new Journey(json);
    }
}
