package app.transit.model;

import java.util.Comparator;

import model.ServiceRepository;

/**
 * Orders cluster groups by the mode of their first service, then by group code.
 */
public final class ClusterGroupComparator implements Comparator<ClusterGroup> {

    // Variables
    public final ServiceRepository repository;

    public ClusterGroupComparator(ServiceRepository repository) {
        this.repository = repository;
    }

    @Override
    public int compare(ClusterGroup a, ClusterGroup b) {
        int byMode = String.valueOf(a.getFirstServiceMode(repository)).compareTo(String.valueOf(b.getFirstServiceMode(repository)));
        return byMode != 0 ? byMode : String.valueOf(a.code).compareTo(String.valueOf(b.code));
    }
}
