package app.map2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marks where an intermediate leg of a journey ends on the Google map. Kind 0: the next leg is a
 * walk. Kind 1: a ride ends and another starts. Kind 2: a walk ends and a ride starts.
 */
public final class EndMarkerTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng position;
    public final int kind;

    public EndMarkerTask(GeoMapFragment fragment, LatLng position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.googleMap == null || fragment.getActivity() == null) {
            return;
        }
        switch (kind) {
            case 0:
                // icon_circle_change_walkto
                fragment.addCircleMarker(position, 7, null);
                return;
            case 1:
                // icon_circle_change
                fragment.addCircleMarker(position, 5, null);
                return;
            default:
                // icon_circle_change_walkfrom
                fragment.addCircleMarker(position, 6, null);
                return;
        }
    }
}
