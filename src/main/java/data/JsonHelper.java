package data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import log.Logger2;

/** Reads the JSON lists the remote configuration carries. */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The JSON array in the text, or null when the text is empty or not a JSON array (the
     * context is the caller's, for its log line).
     */
    public static JSONArray parseArray(Context context, String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Logger2.warn("JsonHelper", context.getPackageName() + " cannot read list: " + e.getMessage());
            return null;
        }
    }
}
