package app.transit.model;

import java.util.ArrayList;

/**
 * One row of a station card's lines panel: a mode and its services, with the cluster group it
 * came from when the bundle's groupings were used.
 */
public final class ServiceGroupEntry {

    // Variables
    public final String mode;
    public final ArrayList services;
    public ClusterGroup clusterGroup;

    public ServiceGroupEntry(String mode, ArrayList services) {
        this.mode = mode;
        this.services = services;
    }
}
