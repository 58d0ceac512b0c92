package routing;

import org.json.JSONObject;

/**
 * The service an offline route rides between two stops, with the JSON the journey leg carries.
 */
public final class Service {

    // Variables
    public final String code;
    public final JSONObject json;

    public Service(String code, JSONObject json) {
        this.code = code;
        this.json = json;
    }

    @Override
    public String toString() {
        return code;
    }
}
