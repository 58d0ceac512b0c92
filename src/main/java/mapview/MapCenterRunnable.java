package mapview;

import com.melvovio.svg.library.MelvovioMapView;

/**
 * Centres the network map on the bounds the page reported when it was initialised, or on the
 * given point (the map's centre) when the page reported no bounds.
 */
public final class MapCenterRunnable implements Runnable {
    public final MelvovioMapView mapView;
    public final int north;
    public final int south;
    public final int west;
    public final int east;
    public final int centreX;
    public final int centreY;

    public MapCenterRunnable(MelvovioMapView mapView, int north, int south, int west, int east, int centreX, int centreY) {
        this.mapView = mapView;
        this.north = north;
        this.south = south;
        this.west = west;
        this.east = east;
        this.centreX = centreX;
        this.centreY = centreY;
    }

    @Override
    public final void run() {
        if (north == 0 && south == 0 && west == 0 && east == 0) {
            mapView.panToPoint(centreX, centreY);
        } else {
            mapView.panToPoint((west + east) / 2, (north + south) / 2);
        }
    }
}
