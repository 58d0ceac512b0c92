package model;

/**
 * One link of the network: a service running between two adjacent stations. Indexes point into
 * the repository's stations and services arrays.
 */
public final class LinkData {

    // Variables
    public final int startIndex;
    public final int endIndex;
    public final int serviceIndex;
    /** Travel time over the link in minutes. */
    public final int cost;
    public final ServiceRepository repository;

    public LinkData(ServiceRepository repository, int startIndex, int endIndex, int serviceIndex, int cost) {
        this.repository = repository;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.serviceIndex = serviceIndex;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "LinkData(" + startIndex + "->" + endIndex + " service " + serviceIndex + " cost " + cost + ")";
    }
}
