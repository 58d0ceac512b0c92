package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;

import log.Logger2;
import routing.LegInfo;
import routing.RouteLeg;
import routing.SequenceBridge;

/**
 * Offline journey planning on the network of a ServiceRepository: a shortest-path search
 * (Dijkstra) over the states "at a station, on a service, in a direction". Riding a link costs
 * its travel time; changing service or direction at a station costs CHANGE_MINUTES, so among
 * routes of similar length the one with fewer changes wins. Inactive stations can be passed
 * through but not used to change.
 */
public final class RouteFinder {

    /** Cost of one change, in minutes. */
    public static final int CHANGE_MINUTES = 5;

    // Variables
    public final ServiceRepository repository;
    private final routing.Station[] routeStations;
    private final routing.Service[] routeServices;

    public RouteFinder(ServiceRepository repository) {
        this.repository = repository;
        this.routeStations = new routing.Station[repository.stations.length];
        this.routeServices = new routing.Service[repository.services.length];
    }

    /**
     * Finds the best route between two stations, given by id or code. Returns the origin stop,
     * whose next links run to the destination stop, or null when either station is unknown, both
     * are the same, or no route exists.
     */
    public final RouteLeg findRoutes(String fromId, String toId) {
        Station from = repository.getStation(fromId);
        Station to = repository.getStation(toId);
        if (from == null || to == null || from == to) {
            Logger2.debug("c", "findRoutes no route between [" + fromId + "] and [" + toId + "]");
            return null;
        }
        int origin = repository.stationIndexes.get(from.id);
        int destination = repository.stationIndexes.get(to.id);
        int serviceCount = repository.services.length;
        // state = (station * serviceCount + service) * 2 + (direction == 1 ? 0 : 1)
        int stateCount = repository.stations.length * serviceCount * 2;
        int[] best = new int[stateCount];
        int[] previous = new int[stateCount];
        int[] rideCost = new int[stateCount];
        Arrays.fill(best, Integer.MAX_VALUE);
        Arrays.fill(previous, -1);
        PriorityQueue<int[]> queue = new PriorityQueue<>((a, b) -> Integer.compare(a[1], b[1]));

        // Board any service leaving the origin, in either direction.
        for (int linkIndex : repository.stations[origin].serviceIndexes) {
            LinkData link = repository.links[linkIndex];
            int direction = link.startIndex == origin ? 1 : -1;
            int state = state(origin, link.serviceIndex, direction);
            if (best[state] != 0) {
                best[state] = 0;
                queue.add(new int[]{state, 0});
            }
        }

        int found = -1;
        while (!queue.isEmpty()) {
            int[] entry = queue.poll();
            int state = entry[0];
            if (entry[1] != best[state]) {
                continue;
            }
            int stationIndex = stationOf(state);
            int serviceIndex = serviceOf(state);
            int direction = directionOf(state);
            if (stationIndex == destination) {
                found = state;
                break;
            }
            Station station = repository.stations[stationIndex];
            for (int linkIndex : station.serviceIndexes) {
                LinkData link = repository.links[linkIndex];
                int linkDirection = link.startIndex == stationIndex ? 1 : -1;
                int nextStation = linkDirection == 1 ? link.endIndex : link.startIndex;
                if (link.serviceIndex == serviceIndex && linkDirection == direction) {
                    // Ride on to the next station.
                    relax(queue, best, previous, rideCost, state, state(nextStation, serviceIndex, direction), best[state] + link.cost, link.cost);
                } else if (!station.inactive) {
                    // Change here to another service or direction; free on the same service where
                    // the station ignores direction.
                    int penalty = link.serviceIndex == serviceIndex && station.ignoresDirection ? 0 : CHANGE_MINUTES;
                    relax(queue, best, previous, rideCost, state, state(stationIndex, link.serviceIndex, linkDirection), best[state] + penalty, 0);
                }
            }
        }
        if (found == -1) {
            Logger2.debug("c", "findRoutes no connection between [" + fromId + "] and [" + toId + "]");
            return null;
        }

        ArrayList<Integer> path = new ArrayList<>();
        for (int state = found; state != -1; state = previous[state]) {
            path.add(0, state);
        }
        // One stop per station visited; a change replaces the stop's departing service.
        ArrayList<RouteLeg> stops = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            int state = path.get(i);
            LegInfo info = new LegInfo(routeStation(stationOf(state)), routeService(serviceOf(state)), directionOf(state));
            RouteLeg stop = new RouteLeg(info);
            if (i > 0 && stationOf(path.get(i - 1)) == stationOf(state)) {
                RouteLeg replaced = stops.remove(stops.size() - 1);
                stop.passThrough = replaced.passThrough;
            } else if (i > 0) {
                stops.get(stops.size() - 1).link = new SequenceBridge(rideCost[state]);
            }
            stops.add(stop);
        }
        for (int i = stops.size() - 2; i >= 0; i--) {
            RouteLeg stop = stops.get(i);
            stop.next = stops.get(i + 1);
            stop.cost = stop.next.cost + stop.link.cost;
        }
        Logger2.debug("c", "findRoutes [" + fromId + "] to [" + toId + "] " + stops.size() + " stops, " + stops.get(0).cost + " min");
        return stops.get(0);
    }

    private static void relax(PriorityQueue<int[]> queue, int[] best, int[] previous, int[] rideCost, int from, int to, int cost, int ride) {
        if (cost < best[to]) {
            best[to] = cost;
            previous[to] = from;
            rideCost[to] = ride;
            queue.add(new int[]{to, cost});
        }
    }

    private int state(int station, int service, int direction) {
        return (station * repository.services.length + service) * 2 + (direction == 1 ? 0 : 1);
    }

    private int stationOf(int state) {
        return state / 2 / repository.services.length;
    }

    private int serviceOf(int state) {
        return state / 2 % repository.services.length;
    }

    private static int directionOf(int state) {
        return state % 2 == 0 ? 1 : -1;
    }

    private routing.Station routeStation(int index) {
        if (routeStations[index] == null) {
            Station station = repository.stations[index];
            routeStations[index] = new routing.Station(station.code, station.name, station.latitude, station.longitude, station.inactive, station.ignoresDirection);
        }
        return routeStations[index];
    }

    private routing.Service routeService(int index) {
        if (routeServices[index] == null) {
            Service service = repository.services[index];
            routeServices[index] = new routing.Service(service.code, service.json);
        }
        return routeServices[index];
    }
}
