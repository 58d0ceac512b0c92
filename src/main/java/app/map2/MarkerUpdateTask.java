package app.map2;

import com.google.android.gms.maps.model.Marker;

/**
 * Changes one marker on the Google map before a journey is drawn. Kind 0 hides a title that does
 * not belong to the journey; kind 1 removes the marker from the map.
 */
public final class MarkerUpdateTask implements Runnable {
    public final Marker marker;
    public final int kind;

    public MarkerUpdateTask(Marker marker, int kind) {
        this.marker = marker;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if ("TITLE".equals(GeoMapFragment.getMarkerJson(marker).optString("type"))) {
                    marker.setVisible(false);
                }
                return;
            default:
                marker.remove();
                return;
        }
    }
}
