/*
 * Keeps the user's shortcuts as one JSON array string in a private preferences file and reads it
 * back into a map keyed by each shortcut's cluster. saveShortcuts turns every map value into an
 * object through toJson and overwrites the stored string, and loadShortcuts parses it back.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.shortcuts.Shortcut;

/**
 * Storage of the user's shortcuts: one JSON list in shared preferences, keyed by the shortcut's
 * place id in memory. Entries use the keys of the home and work shortcuts (id, name, stationid,
 * timestamp).
 */
public final class ResultKt {
    public static final String PREFS = "ShortcutFavouritePref";
    public static final String KEY_SHORTCUTS = "ShortcutFavouriteListPref";

    private ResultKt() {
    }

    /** A cleared (null) shortcut is stored as an empty object, which reads back as none. */
    public static JSONObject toJson(Shortcut shortcut) throws JSONException {
        JSONObject json = new JSONObject();
        // A null map value still adds an element to the list, but with no id, so loadShortcuts
        // skips it.
        if (shortcut == null) {
            return json;
        }
        json.put("id", shortcut.cluster);
        json.put("name", shortcut.label);
        json.put("stationid", shortcut.station);
        json.put("timestamp", shortcut.timestamp);
        return json;
    }

    public static HashMap<String, Shortcut> loadShortcuts(Context context) {
        HashMap<String, Shortcut> shortcuts = new HashMap<>();
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SHORTCUTS, "");
        // A missing or empty preference yields an empty map rather than a parse error.
        if (stored == null || stored.length() == 0) {
            return shortcuts;
        }
        try {
            JSONArray list = new JSONArray(stored);
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                // isNull is also true when the key is absent, so the empty object written for a
                // null shortcut is dropped here.
                if (json.isNull("id")) {
                    continue;
                }
                Shortcut shortcut = new Shortcut(json.getString("id"), json.optString("name"), json.optString("stationid"));
                // A stored entry without a timestamp keeps the value the Shortcut constructor set.
                shortcut.timestamp = json.optLong("timestamp", shortcut.timestamp);
                // Two entries with the same id collapse into one; the later in the list wins.
                shortcuts.put(shortcut.cluster, shortcut);
            }
        } catch (JSONException e) {
            // On a malformed entry the loop stops, and the shortcuts read before it are still
            // returned.
            e.printStackTrace();
        }
        return shortcuts;
    }

    public static void saveShortcuts(Context context, HashMap<String, Shortcut> shortcuts) {
        JSONArray list = new JSONArray();
        try {
            for (Shortcut shortcut : shortcuts.values()) {
                list.put(toJson(shortcut));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One failing entry cancels the whole save, so the stored list stays as it was.
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SHORTCUTS, list.toString());
        editor.apply();
    }
}
