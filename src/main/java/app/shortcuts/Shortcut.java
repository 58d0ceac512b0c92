/*
 * Holds one saved shortcut: the id used as its key, a display label and the station id used for
 * routing. fromPlace builds one from a station, a point of interest or any other place, and
 * resolveLabel later swaps the stored label for a current name from route data when one can be
 * found. For stations the key and station ids are equal, and resolveLabel relies on that to choose
 * between a station lookup and a point-of-interest lookup.
 */
package app.shortcuts;

import place.Place;
import app.transit.model.Poi;
import app.transit.model.TranslationManager;
import app.navigation.RouteViewModel;
import model.Station;

public final class Shortcut implements ListItem {

    /**
     * Key of this shortcut in the saved shortcuts map; removal in ShortcutClickListener deletes by
     * this value.
     */
    public final String cluster;
    public final String label;

    /**
     * Cluster id that openShortcut looks for among the route data's cluster ids before routing to
     * it.
     */
    public final String station;

    /**
     * Creation time in milliseconds; not final, so it can be overwritten later.
     */
    public long timestamp;

    public Shortcut(String cluster, String label, String station) {
        this.cluster = cluster;
        this.label = label;
        this.station = station;
        this.timestamp = System.currentTimeMillis();
    }

    public static Shortcut fromPlace(Place place) {

        String cluster = null;
        String label = null;
        String station = null;

        if (place instanceof Station) {
            Station s = (Station) place;
            cluster = s.clusterId;
            label = s.getDisplayName();

            // Key and station are the same id for a station, which is how resolveLabel later
            // recognises it as one.
            station = cluster;
        } else if (place instanceof Poi) {
            Poi poi = (Poi) place;
            cluster = poi.getId();

            label = poi.getLocalizedName();
            // The localized name is translated further only while translation is enabled.
            if (TranslationManager.getInstance().isEnabled()) {
                label = TranslationManager.getInstance().translate(label);
            }

            station = poi.getNearestCluster();
        } else {
            // fallback using getName()
            cluster = place.getCode();
            label = place.getName();
            station = place.getCode();
        }

        return new Shortcut(cluster, label, station);
    }

    /**
     * Returns the stored label unless route data is loaded and holds a match: a station by id, or
     * a point of interest by key. For example, a point of interest with key "p1" and station "c7"
     * takes the lookup branch because the ids differ.
     */
    public final String resolveLabel(RouteViewModel clusterViewModel) {
        String placeLabel = label;
        if (clusterViewModel.getRouteData().getValue() != null) {
            // Compared without regard to case, so "C7" and "c7" count as a station shortcut.
            if (cluster.equalsIgnoreCase(station)) {
                Station stationFromTarget = clusterViewModel.getRouteData().getValue().getStation(station);
                if (stationFromTarget != null) {
                    placeLabel = stationFromTarget.name;
                }
            } else {
                Poi poiFromTarget = clusterViewModel.getPoiStore().findPoi(cluster);
                if (poiFromTarget != null) {
                    placeLabel = poiFromTarget.getLocalizedName();
                }
            }
        }
        return placeLabel;
    }
}
