package app.map2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marks a start or end of a journey on the Google map, tagged with its station. Kinds 0-2 mark the
 * start of the first leg: 0 a station, 1 a place reached from the station (pin), 2 the start of a
 * walk. Kinds 3-5 mark the end of the last leg the same way. Kind 6 marks where the first ride
 * ends when more legs follow.
 */
public final class StationMarkerTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng position;
    public final String stationCode;
    public final int kind;

    public StationMarkerTask(GeoMapFragment fragment, LatLng position, String stationCode, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.stationCode = stationCode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.googleMap == null || fragment.getActivity() == null) {
            return;
        }
        switch (kind) {
            case 0:
                fragment.addCircleMarker(position, 1, stationCode);
                return;
            case 1:
                fragment.addStartEndMarker(position, 1, stationCode);
                return;
            case 2:
                fragment.addStartEndMarker(position, 3, stationCode);
                return;
            case 3:
                fragment.addCircleMarker(position, 2, stationCode);
                return;
            case 4:
                fragment.addStartEndMarker(position, 2, stationCode);
                return;
            case 5:
                fragment.addStartEndMarker(position, 4, stationCode);
                return;
            default:
                fragment.addCircleMarker(position, 5, stationCode);
                return;
        }
    }
}
