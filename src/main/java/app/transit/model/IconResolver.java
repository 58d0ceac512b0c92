package app.transit.model;

import org.json.JSONObject;

/**
 * The line and mode icons of the map bundle (icons.json): "services" maps a service code or line
 * id to an icon key, "modes" maps a mode to an icon key, and "icons" maps icon keys to base64
 * image data.
 */
public final class IconResolver {

    public static IconResolver instance;

    // Variables
    public JSONObject iconIndex;

    public static synchronized IconResolver getInstance() {
        if (instance == null) {
            instance = new IconResolver();
        }
        return instance;
    }

    /** The shared resolver the journey list draws line icons with. */
    public static IconResolver getLineIcons() {
        return getInstance();
    }

    public final boolean isLoaded() {
        return iconIndex != null;
    }

    public final boolean isReady() {
        return isLoaded();
    }

    /** The icon data for a service code, or null. */
    public final String getIconData(String serviceCode) {
        return lookup("services", serviceCode);
    }

    /** The icon for a service id, else the icon of its type (mode), or null. */
    public final String getIcon(String id, String type) {
        String icon = lookup("services", id);
        return icon != null ? icon : lookup("modes", type);
    }

    /** The icon for a line id, else for the line number, or null. */
    public final String resolveIcon(String lineId, String lineNumber) {
        String icon = lookup("services", lineId);
        return icon != null ? icon : lookup("services", lineNumber);
    }

    private String lookup(String section, String key) {
        JSONObject index = iconIndex;
        if (index == null || key == null) {
            return null;
        }
        JSONObject keys = index.optJSONObject(section);
        JSONObject icons = index.optJSONObject("icons");
        if (keys == null || icons == null) {
            return null;
        }
        String iconKey = keys.optString(key, null);
        return iconKey == null ? null : icons.optString(iconKey, null);
    }
}
