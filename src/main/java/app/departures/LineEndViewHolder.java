package app.departures;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONObject;

import app.about.ResponseCallback;
import app.board.JsonUtils;
import app.comms.CommsHelper;
import app.map.DisplayUtils;
import app.transit.model.Poi;
import log.Logger2;
import model.Station;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The station card's state: the station and the place it was chosen for, and the departures
 * board last fetched for it from the server.
 */
public final class LineEndViewHolder extends ViewModel {
    public Station station;
    public Poi poi;
    private MutableLiveData<Long> lastUpdated;
    private MutableLiveData<JSONObject> stationLiveData;

    /** The departures board (the server's "fboard_result"). */
    public MutableLiveData<JSONObject> getStationLiveData() {
        if (stationLiveData == null) {
            stationLiveData = new MutableLiveData<>();
        }
        return stationLiveData;
    }

    /** When the board last arrived, in epoch milliseconds; no value before any. */
    public MutableLiveData<Long> getLastUpdated() {
        if (lastUpdated == null) {
            lastUpdated = new MutableLiveData<>();
        }
        return lastUpdated;
    }

    /**
     * Asks the server for the station's departures; the board arrives in getStationLiveData.
     */
    public void loadDepartures(Context context, String stationCode, StationListener listener) {
        Logger2.debug("i", "loadDepartures [" + stationCode + "]");
        Request.Builder builder = new Request.Builder();
        builder.url(String.format(CommsHelper.getDeparturesUrl(context), stationCode));
        builder.header("User-Agent", DisplayUtils.getUserAgent(context));
        builder.tag("departures_" + stationCode);
        new OkHttpClient().newCall(builder.build()).enqueue(new ResponseCallback(new JsonUtils(this), 1));
    }

    /**
     * The board of the station is loaded when the card opens for it.
     */
    public void loadNearestPoi(Context context, String stationCode, StationListener listener) {
        if (context != null && stationCode != null) {
            loadDepartures(context, stationCode, listener);
        }
    }
}
