package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import kotlin.Pair;
import log.Logger2;

/**
 * Adds one batch of station and title markers (pairs of options and tag) to the Google map on the
 * main thread. The map mode decides which titles show. Flag 1 marks the last batch of the network.
 */
public final class MarkerBatchRunnable implements Runnable {
    public final MarkerIconFactory markerFactory;
    public final GeoMapFragment fragment;
    public final ArrayList batch;
    public final GoogleMap googleMap;
    public final int mapMode;
    public final CopyOnWriteArrayList markers;
    public final int flag;

    public MarkerBatchRunnable(MarkerIconFactory markerFactory, GeoMapFragment fragment, ArrayList batch, GoogleMap googleMap, int mapMode, CopyOnWriteArrayList markers, int flag) {
        this.markerFactory = markerFactory;
        this.fragment = fragment;
        this.batch = batch;
        this.googleMap = googleMap;
        this.mapMode = mapMode;
        this.markers = markers;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // The fragment may have gone while the batch waited.
        if (googleMap == null || fragment.getContext() == null || fragment.isRemoving() || fragment.isDetached()) {
            return;
        }
        for (Object entry : batch) {
            Pair pair = (Pair) entry;
            MarkerIconFactory.addMarker(googleMap, mapMode, markers, (MarkerOptions) pair.getFirst(), (JSONObject) pair.getSecond());
        }
        if (flag == 1) {
            Logger2.debug("o0", "showAllNetworkRoutes markers added [" + markers.size() + "]");
        }
    }
}
