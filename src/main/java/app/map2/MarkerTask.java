package app.map2;

import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

import kotlin.Pair;

/**
 * Adds the title marker of a journey's start (kind 0) or end (kind 1) place to the Google map.
 * The pair is MarkerIconFactory.createTitleOptions' options and tag.
 */
public final class MarkerTask implements Runnable {
    public final GeoMapFragment fragment;
    public final Pair pair;
    public final int kind;

    public MarkerTask(GeoMapFragment fragment, Pair pair, int kind) {
        this.fragment = fragment;
        this.pair = pair;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.googleMap == null) {
            return;
        }
        fragment.addMarker((MarkerOptions) pair.getFirst(), (JSONObject) pair.getSecond());
    }
}
