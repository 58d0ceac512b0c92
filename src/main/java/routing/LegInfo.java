package routing;

/**
 * What a route stop holds: the station, the service ridden away from it, and the direction of
 * travel along that service (1 in the network file's link order, -1 against it).
 */
public final class LegInfo {

    // Variables
    public final Station station;
    public final Service service;
    public final int direction;

    public LegInfo(Station station, Service service, int direction) {
        this.station = station;
        this.service = service;
        this.direction = direction;
    }
}
