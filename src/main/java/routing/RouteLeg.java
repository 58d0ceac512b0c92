package routing;

import java.util.ArrayList;

/**
 * One stop of an offline route. Stops are chained through next from origin to destination; link
 * leads to the next stop, and cost is the travel time in minutes from this stop to the
 * destination.
 */
public final class RouteLeg {

    // Variables
    public final LegInfo info;
    public RouteLeg next;
    public SequenceBridge link;
    public int cost;
    /** Stations passed without stopping on the way to the next stop, or null. */
    public ArrayList passThrough;

    public RouteLeg(LegInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "RouteLeg(" + info.station + " on " + info.service + " dir " + info.direction + " cost " + cost + ")";
    }
}
