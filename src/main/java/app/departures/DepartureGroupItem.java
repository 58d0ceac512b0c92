package app.departures;

import java.util.ArrayList;

import app.transit.model.DirectionGroup;

/**
 * A row group of the departures board: one direction of a line with its departures, folded or
 * unfolded.
 */
public final class DepartureGroupItem {
    public final DirectionGroup group;
    public final DirectionGroup directionGroup;
    public ArrayList departures;
    public boolean expanded = false;

    public DepartureGroupItem(DirectionGroup group, ArrayList departures) {
        this.group = group;
        this.directionGroup = group;
        this.departures = departures;
    }
}
