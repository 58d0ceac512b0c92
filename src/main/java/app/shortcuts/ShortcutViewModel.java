/*
 * Holds the home shortcut, the work shortcut and a map of general shortcuts as lazily created
 * LiveData. Home and work are each stored as one JSON string under their own key in the
 * "ShortcutFavouritePref" preferences. The general shortcuts form a map keyed by cluster that
 * ResultKt loads and saves. Each getter creates its LiveData on first call and loads into it, and
 * a load method does nothing until that LiveData exists. Setters update the LiveData first and
 * then persist.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import checks.Preconditions2;
import log.Logger2;
import util.ResultKt;

public final class ShortcutViewModel extends ViewModel {
    public MutableLiveData<Shortcut> homeShortcut;
    public MutableLiveData<Boolean> loading;
    public long lastUpdate = 0;
    public MutableLiveData<Shortcut> workShortcut;
    public MutableLiveData<HashMap<String, Shortcut>> shortcutsMap;
    public MutableLiveData<ShortcutType> searchTypeLiveData;

    /**
     * Starts from the stored map, not the live value, so the live map becomes storage contents
     * plus this entry. A shortcut with the same cluster replaces the earlier one. Storage is
     * written at once, while the live value changes only when the posted update runs on the main
     * thread.
     */
    public final void addShortcut(Context context, Shortcut shortcut) {
        HashMap sm = ResultKt.loadShortcuts(context);
        sm.put(shortcut.cluster, shortcut);
        getShortcutsMap(context).postValue(sm);
        ResultKt.saveShortcuts(context, sm);
    }


    public final MutableLiveData<Shortcut> getHomeShortcut(Context context) {
        if (this.homeShortcut == null) {
            this.homeShortcut = new MutableLiveData();
            loadHomeShortcut(context);
        }
        return this.homeShortcut;
    }

    public final MutableLiveData<ShortcutType> getSearchType() {
        if (this.searchTypeLiveData == null) {
            this.searchTypeLiveData = new MutableLiveData();
            this.searchTypeLiveData.setValue(ShortcutType.NONE);
        }
        return this.searchTypeLiveData;
    }

    /**
     * An empty map is set synchronously so observers get a non-null value immediately. The stored
     * map is then posted over it; the inner call only returns the field, which is already
     * non-null.
     */
    public final MutableLiveData<HashMap<String, Shortcut>> getShortcutsMap(Context context) {
        if (this.shortcutsMap == null) {
            this.shortcutsMap = new MutableLiveData<>();
            this.shortcutsMap.setValue(new HashMap<>());

            HashMap sm = ResultKt.loadShortcuts(context);
            getShortcutsMap(context).postValue(sm);
        }
        return this.shortcutsMap;
    }

    public final MutableLiveData<Shortcut> getWorkShortcut(Context context) {
        if (this.workShortcut == null) {
            this.workShortcut = new MutableLiveData();
            loadWorkShortcut(context);
        }
        return this.workShortcut;
    }

    public final MutableLiveData<Boolean> getLoading() {
        if (this.loading == null) {
            this.loading = new MutableLiveData();
            this.loading.setValue(Boolean.FALSE);
        }
        return this.loading;
    }


    /**
     * An absent or empty preference yields a null shortcut. Only id, name, stationid and timestamp
     * are read, and a missing key or malformed JSON throws JSONException, which is printed and
     * also leaves the value null. setValue here requires the main thread.
     */
    public final void loadHomeShortcut(Context context) {
        if (this.homeShortcut != null) {
            Preconditions2.checkNotNullParameter(context, "context");
            SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutFavouritePref", 0);
            Shortcut shortcut = null;
            try {
                String string = sharedPreferences.getString("ShortcutFavouriteHomePref", "");
                if (string != null && string.length() != 0) {
                    JSONObject jsonObject = new JSONObject(string);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String stationId = jsonObject.getString("stationid");
                    long timestamp = jsonObject.getLong("timestamp");
                    shortcut = new Shortcut(id, name, stationId);
                    shortcut.timestamp = timestamp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.homeShortcut.setValue(shortcut);
        }


    }

    /**
     * Same rules as loadHomeShortcut, reading the work key of the same preferences file.
     */
    public final void loadWorkShortcut(Context context) {


        if (this.workShortcut != null) {
            Preconditions2.checkNotNullParameter(context, "context");
            SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutFavouritePref", 0);
            Shortcut shortcut = null;
            try {
                String string = sharedPreferences.getString("ShortcutFavouriteWorkPref", "");
                if (string != null && string.length() != 0) {
                    JSONObject jsonObject = new JSONObject(string);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String stationId = jsonObject.getString("stationid");
                    long timestamp = jsonObject.getLong("timestamp");
                    shortcut = new Shortcut(id, name, stationId);
                    shortcut.timestamp = timestamp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.workShortcut.setValue(shortcut);
        }


    }


    /**
     * On a first call, getHomeShortcut loads the stored value, which is then overwritten at once.
     * apply writes asynchronously. If serialisation throws, the live value has already changed but
     * storage keeps the old shortcut.
     */
    public final void setHomeShortcut(Context context, Shortcut shortcut) {
        Logger2.debug("i0", "updateShortcutFavouriteHome to " + shortcut);
        getHomeShortcut(context).setValue(shortcut);
        Preconditions2.checkNotNullParameter(context, "context");

        SharedPreferences.Editor edit = context.getSharedPreferences("ShortcutFavouritePref", 0).edit();
        try {
            JSONObject json = ResultKt.toJson(shortcut);
            edit.putString("ShortcutFavouriteHomePref", json.toString());
            edit.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same order and failure behaviour as setHomeShortcut, using the work key.
     */
    public final void setWorkShortcut(Context context, Shortcut shortcut) {
        Logger2.debug("i0", "updateShortcutFavouriteWork to " + shortcut);
        getWorkShortcut(context).setValue(shortcut);
        Preconditions2.checkNotNullParameter(context, "context");


        SharedPreferences.Editor edit = context.getSharedPreferences("ShortcutFavouritePref", 0).edit();
        try {
            JSONObject json = ResultKt.toJson(shortcut);
            edit.putString("ShortcutFavouriteWorkPref", json.toString());
            edit.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
