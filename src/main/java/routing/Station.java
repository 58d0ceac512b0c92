package routing;

import app.transit.model.TranslationManager;

/**
 * A stop of an offline route, as written into the journey JSON.
 */
public final class Station {

    // Variables
    public final String code;
    public final String name;
    public final double lat;
    public final double lng;
    public final boolean inActive;
    /** A change of direction here does not split the leg. */
    public final boolean ignoresDirection;

    public Station(String code, String name, double lat, double lng, boolean inActive, boolean ignoresDirection) {
        this.code = code;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.inActive = inActive;
        this.ignoresDirection = ignoresDirection;
    }

    /** The name shown to the user: translated while translation is on. */
    public final String getVisibleName() {
        if (TranslationManager.getInstance().isEnabled()) {
            return TranslationManager.getInstance().translate(name);
        }
        return name;
    }

    @Override
    public String toString() {
        return code;
    }
}
