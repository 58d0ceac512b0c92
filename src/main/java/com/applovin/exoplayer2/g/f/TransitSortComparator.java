package com.applovin.exoplayer2.g.f;

import java.util.Comparator;
import java.util.Locale;

import app.departures.DepartureGroupItem;
import app.transit.model.ClusterGroup;
import app.transit.model.Departure;
import app.transit.model.ServiceGroupEntry;
import model.Station;
import place.Place;

/**
 * App code under a library-like name: the sort orders of the departure board, the station card
 * and search, by kind. 7 departures by expected date and time; 8 cluster groups by mode, then
 * code; 9 search places by name; 10 stations by name; 11 departure groups by mode, then line,
 * then destination; 12 and 13 service rows by mode.
 */
public final class TransitSortComparator implements Comparator<Object> {
    public final int kind;

    public TransitSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 7:
                return departureKey((Departure) first).compareTo(departureKey((Departure) second));
            case 8: {
                ClusterGroup a = (ClusterGroup) first;
                ClusterGroup b = (ClusterGroup) second;
                int byMode = text(a.mode).compareTo(text(b.mode));
                return byMode != 0 ? byMode : text(a.code).compareTo(text(b.code));
            }
            case 9:
                return text(((Place) first).getSearchableName()).compareTo(text(((Place) second).getSearchableName()));
            case 10:
                return text(((Station) first).name).compareTo(text(((Station) second).name));
            case 11: {
                DepartureGroupItem a = (DepartureGroupItem) first;
                DepartureGroupItem b = (DepartureGroupItem) second;
                int byMode = text(a.group.getMode()).compareTo(text(b.group.getMode()));
                if (byMode != 0) {
                    return byMode;
                }
                int byLine = text(a.group.getCode()).compareTo(text(b.group.getCode()));
                return byLine != 0 ? byLine : text(a.group.getDestination()).compareTo(text(b.group.getDestination()));
            }
            default:
                return text(((ServiceGroupEntry) first).mode).compareTo(text(((ServiceGroupEntry) second).mode));
        }
    }

    private static String departureKey(Departure departure) {
        return text(departure.date) + " " + text(departure.getExpectedTime());
    }

    private static String text(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
