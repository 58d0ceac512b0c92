/* Part of the stand-in for the app's backend server (see LocalServer): the city data it answers
   from. Reads the map bundle files (network.json, package.json, pois.json) and computes departure
   boards and journey plans from the network's services and link durations. The network file
   holds no timetable, so each service runs at a fixed headway ("headway_mins" of the service,
   else DEFAULT_HEADWAY) from the first station of each of its directions, from FIRST_DEPARTURE to
   LAST_DEPARTURE every day. Routes come from the app's own offline router, model.RouteFinder. */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.LinkData;
import model.RouteFinder;
import model.Service;
import model.ServiceRepository;
import model.Station;
import routing.RouteLeg;

/**
 * Loads the bundle once in the constructor and then answers two kinds of query from it, each
 * returning JSON: departures() for a station board and journeys() for a journey plan. readNetwork
 * fills the ServiceRepository, then readPatterns and follow turn each service's links into Pattern
 * runs, two per branch; every run time is worked out by Pattern.next or Pattern.previous. A plan
 * asks RouteFinder for a station path, cuts it into Rides by matching each stretch to a Pattern,
 * times the rides forwards or backwards, and copies each timing into JSON before the next timing
 * overwrites the rides' times. All times are whole minutes counted from the start of epoch day 0
 * in local time, with no time zone.
 */
final class CityData {

    /** Minute of the day of the first and the last run from the first station of a direction. */
    static final int FIRST_DEPARTURE = 6 * 60;
    /**
     * 23:30 is minute 1410; a run counts only if it leaves its first station by then, even when it
     * passes later stations after midnight.
     */
    static final int LAST_DEPARTURE = 23 * 60 + 30;
    static final int DEFAULT_HEADWAY = 5;
    /** Minutes a change between two trains takes at least. */
    static final int MIN_CHANGE = 2;
    /** Departures listed per direction on a board. */
    static final int BOARD_DEPARTURES = 4;
    /** Journeys offered per plan. */
    static final int JOURNEYS = 3;

    /**
     * Minutes per day: day d of the minute count starts at d * DAY, so floorDiv(t, DAY) is the day
     * of minute t.
     */
    private static final int DAY = 24 * 60;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** One direction of a service: its stations in running order, minutes from the first one. */
    static final class Pattern {
        final Service service;
        /**
         * 1 for the path as follow() walked it, -1 for its reverse; ride() matches this against
         * the router's direction.
         */
        final int direction;
        final Station[] stations;
        /**
         * offsets[0] is 0 and each later entry adds the cost of one link, so offsets[j] -
         * offsets[i] is the ride time from i to j on any run.
         */
        final int[] offsets;
        final int headway;

        Pattern(Service service, int direction, Station[] stations, int[] offsets) {
            this.service = service;
            this.direction = direction;
            this.stations = stations;
            this.offsets = offsets;
            // A headway of 0 or below in the file becomes 1, which keeps the divisions in next and
            // previous defined and their loops moving.
            this.headway = Math.max(1, service.json.optInt("headway_mins", DEFAULT_HEADWAY));
        }

        Station terminus() {
            return stations[stations.length - 1];
        }

        /**
         * Compares by reference, so the Station must come from this repository; from lets ride()
         * look for the end only after the start.
         */
        int indexOf(Station station, int from) {
            for (int i = from; i < stations.length; i++) {
                if (stations[i] == station) {
                    return i;
                }
            }
            return -1;
        }

        /** The earliest run passing position i at or after minute t, or -1. */
        long next(int i, long t) {
            // Tries the day before, the day of and the day after t, keeping the earliest valid
            // run, because a late run with a large offset can pass position i after midnight.
            long best = -1;
            for (long day = Math.floorDiv(t, DAY) - 1; day <= Math.floorDiv(t, DAY) + 1; day++) {
                long base = day * DAY + FIRST_DEPARTURE + offsets[i];
                // Runs of a day pass i at base + k * headway; this is the ceiling of (t - base) /
                // headway, clamped to 0. Example: headway 5, offset 3, t 23:40 gives base 06:03
                // and k 212, a run leaving at 23:40, after LAST_DEPARTURE, so the next day's 06:03
                // wins.
                long k = Math.max(0, Math.floorDiv(t - base + headway - 1, headway));
                // Checks the run's start at the first station, not its time at i, against the last
                // departure.
                if (FIRST_DEPARTURE + k * headway <= LAST_DEPARTURE && (best == -1 || base + k * headway < best)) {
                    best = base + k * headway;
                }
            }
            return best;
        }

        /** The latest run passing position i at or before minute t, or -1. */
        long previous(int i, long t) {
            long best = -1;
            for (long day = Math.floorDiv(t, DAY); day >= Math.floorDiv(t, DAY) - 1; day--) {
                long base = day * DAY + FIRST_DEPARTURE + offsets[i];
                // The floor of (t - base) / headway, capped at the day's last run. Example:
                // headway 5, offset 3, t 00:10 gives k below 0 today; yesterday k is capped at
                // 210, so the run passes at 23:33 yesterday.
                long k = Math.min((LAST_DEPARTURE - FIRST_DEPARTURE) / headway, Math.floorDiv(t - base, headway));
                // best starts at -1, so any run found beats it; k below 0 means that day's first
                // run passes i after t.
                if (k >= 0 && base + k * headway > best) {
                    best = base + k * headway;
                }
            }
            return best;
        }
    }

    /** An end of a journey: a station, or a point of interest with its walk to a station. */
    static final class End {
        final Station station;
        final JSONObject poi;
        /**
         * Zero for a station end; for a point of interest, the walk to or from its nearest
         * station, whose Station is held in station.
         */
        final int walkMinutes;

        End(Station station, JSONObject poi, int walkMinutes) {
            this.station = station;
            this.poi = poi;
            this.walkMinutes = walkMinutes;
        }
    }

    /** A ride on one pattern from position from to position to, with its times. */
    static final class Ride {
        final Pattern pattern;
        final int from;
        final int to;
        /**
         * departure and arrival are set by timeForward or timeBackward and overwritten by each
         * later timing pass.
         */
        long departure;
        long arrival;

        Ride(Pattern pattern, int from, int to) {
            this.pattern = pattern;
            this.from = from;
            this.to = to;
        }

        /**
         * Depends only on the pattern's offsets, so it is the same for every run of the pattern.
         */
        int minutes() {
            return pattern.offsets[to] - pattern.offsets[from];
        }
    }

    // Variables
    final JSONObject packageInfo;
    final ServiceRepository repository = new ServiceRepository();
    /**
     * Filled by follow(), a forward and a backward Pattern for each branch end it reaches.
     */
    final List<Pattern> patterns = new ArrayList<>();
    /**
     * Keyed by each entry's "id"; a later entry with the same id replaces the earlier one.
     */
    final Map<String, JSONObject> pois = new HashMap<>();

    /**
     * package.json and network.json must exist or read() throws; pois.json is optional, and one
     * without a "pois" array adds no points of interest.
     */
    CityData(File dir) throws IOException, JSONException {
        packageInfo = new JSONObject(read(new File(dir, "package.json")));
        readNetwork(new JSONObject(read(new File(dir, "network.json"))));
        File poiFile = new File(dir, "pois.json");
        if (poiFile.isFile()) {
            JSONArray list = new JSONObject(read(poiFile)).optJSONArray("pois");
            for (int i = 0; list != null && i < list.length(); i++) {
                pois.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
        }
    }

    String city() {
        return packageInfo.optString("city");
    }

    String version() {
        return packageInfo.optString("version");
    }

    //region Network

    /** Fills the repository the way the app reads the network file, then the patterns. */
    private void readNetwork(JSONObject root) throws JSONException {
        ServiceRepository r = repository;
        r.metadata = new ServiceRepository.Section(root.optJSONObject("metadata"));
        r.settings = new ServiceRepository.Section(root.optJSONObject("settings"));
        // config and settings are one and the same Section object.
        r.config = r.settings;
        JSONArray services = root.getJSONArray("services");
        r.services = new Service[services.length()];
        for (int i = 0; i < services.length(); i++) {
            r.services[i] = new Service(services.getJSONObject(i));
            r.serviceIndexes.put(r.services[i].code, i);
        }
        JSONArray stations = root.getJSONArray("stations");
        r.stations = new Station[stations.length()];
        for (int i = 0; i < stations.length(); i++) {
            JSONObject json = stations.getJSONObject(i);
            String id = json.getString("id");
            // A station without "code" uses its id as code; both are entered in stationIndexes, so
            // either finds it, and a key used twice keeps the later station.
            String code = json.optString("code", id);
            r.stations[i] = new Station(r, id, code, json.getString("name"), json.getDouble("lat"), json.getDouble("long"),
                    json.optBoolean("hidden", false), json.optBoolean("inactive", false), json.optBoolean("closed", false),
                    json.optString("cluster", id), json.optBoolean("ignores_direction", false));
            r.stationIndexes.put(id, i);
            r.stationIndexes.put(code, i);
        }
        // The same array as stations, so each station stands as its own cluster.
        r.clusters = r.stations;
        JSONArray links = root.getJSONArray("links");
        r.links = new LinkData[links.length()];
        // Per station index: starting collects the links leaving it, touching the links that leave
        // or reach it.
        List<List<Integer>> starting = new ArrayList<>();
        List<List<Integer>> touching = new ArrayList<>();
        for (int i = 0; i < r.stations.length; i++) {
            starting.add(new ArrayList<>());
            touching.add(new ArrayList<>());
        }
        for (int i = 0; i < links.length(); i++) {
            JSONObject json = links.getJSONObject(i);
            Integer service = r.serviceIndexes.get(json.getString("service"));
            Integer from = r.stationIndexes.get(json.getString("from"));
            Integer to = r.stationIndexes.get(json.getString("to"));
            if (service == null || from == null || to == null) {
                throw new JSONException("link " + i + " names an unknown service or station");
            }
            // A missing duration counts as 2 minutes and any value below 1 as 1.
            r.links[i] = new LinkData(r, from, to, service, Math.max(1, json.optInt("duration", 2)));
            starting.get(from).add(i);
            touching.get(from).add(i);
            touching.get(to).add(i);
        }
        // The same array as links.
        r.stationServices = r.links;
        for (int i = 0; i < r.stations.length; i++) {
            r.stations[i].linkIndexes = starting.get(i).stream().mapToInt(Integer::intValue).toArray();
            // Gets the indexes of every link that starts or ends at the station, not service
            // indexes.
            r.stations[i].serviceIndexes = touching.get(i).stream().mapToInt(Integer::intValue).toArray();
        }
        // Runs only after every link is read, since readPatterns scans the whole link array.
        for (int s = 0; s < r.services.length; s++) {
            readPatterns(s);
        }
    }

    /**
     * The runs of a service: from each station where its links start and none end (the first
     * link's station on a loop), along its links to the end of each branch; each also backwards.
     */
    private void readPatterns(int service) {
        LinkData[] links = repository.links;
        List<Integer> starts = new ArrayList<>();
        for (LinkData link : links) {
            // A start station is a station where a link of this service starts and none of its
            // links ends; each is added once.
            if (link.serviceIndex != service || starts.contains(link.startIndex)) {
                continue;
            }
            boolean entered = false;
            for (LinkData other : links) {
                entered |= other.serviceIndex == service && other.endIndex == link.startIndex;
            }
            if (!entered) {
                starts.add(link.startIndex);
            }
        }
        // Only for a service whose every station is entered, as on a ring: its first link's start
        // is taken, and since starts is then non-empty no more are added. A service without links
        // gets no patterns.
        for (LinkData link : links) {
            if (starts.isEmpty() && link.serviceIndex == service) {
                starts.add(link.startIndex);
            }
        }
        for (int start : starts) {
            List<Integer> path = new ArrayList<>();
            path.add(start);
            follow(service, path, new ArrayList<>());
        }
    }

    /**
     * Depth-first walk: path holds station indexes, costs[j] the cost from path[j] to path[j + 1],
     * and both are restored after each branch.
     */
    private void follow(int service, List<Integer> path, List<Integer> costs) {
        boolean extended = false;
        for (LinkData link : repository.links) {
            // Skipping stations already on the path ends a ring: A to B to C to A gives the run A,
            // B, C and its reverse.
            if (link.serviceIndex == service && link.startIndex == path.get(path.size() - 1) && !path.contains(link.endIndex)) {
                path.add(link.endIndex);
                costs.add(link.cost);
                follow(service, path, costs);
                path.remove(path.size() - 1);
                costs.remove(costs.size() - 1);
                extended = true;
            }
        }
        // A path that cannot grow further ends a branch; a lone station gives no run. A to B, B to
        // C and B to D give A-B-C and A-B-D, each also backwards.
        if (!extended && path.size() > 1) {
            int n = path.size();
            Station[] forward = new Station[n];
            Station[] backward = new Station[n];
            int[] forwardOffsets = new int[n];
            int[] backwardOffsets = new int[n];
            for (int i = 0; i < n; i++) {
                forward[i] = repository.stations[path.get(i)];
                backward[i] = repository.stations[path.get(n - 1 - i)];
                forwardOffsets[i] = i == 0 ? 0 : forwardOffsets[i - 1] + costs.get(i - 1);
                // The reverse run reuses the forward links' costs in reverse order: the step into
                // backward[i] costs costs[n - 1 - i].
                backwardOffsets[i] = i == 0 ? 0 : backwardOffsets[i - 1] + costs.get(n - 1 - i);
            }
            Service s = repository.services[service];
            patterns.add(new Pattern(s, 1, forward, forwardOffsets));
            patterns.add(new Pattern(s, -1, backward, backwardOffsets));
        }
    }

    /** The station with this id, code or cluster id, or null. */
    Station findStation(String key) {
        Station station = repository.getStation(key);
        // When no id or code matches, the first station whose clusterId equals the key is taken.
        for (int i = 0; station == null && key != null && i < repository.stations.length; i++) {
            if (key.equals(repository.stations[i].clusterId)) {
                station = repository.stations[i];
            }
        }
        return station;
    }

    //endregion

    //region Departures

    /**
     * The departure board of a station at the given time: the next runs of each direction of
     * each service that leaves it, in the shape the app's board parser reads. Null for an
     * unknown station.
     */
    JSONObject departures(String stationKey, LocalDateTime now) throws JSONException {
        Station station = findStation(stationKey);
        if (station == null) {
            return null;
        }
        // Minute of now, moved to the next minute when seconds are past 0: 08:15:30 asks for runs
        // from 08:16.
        long from = minutes(now.toLocalDate(), now.toLocalTime().toSecondOfDay() / 60) + (now.getSecond() > 0 ? 1 : 0);
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        Map<String, TreeSet<Long>> times = new HashMap<>();
        Map<String, Pattern> groupPatterns = new HashMap<>();
        JSONArray services = new JSONArray();
        List<Service> seen = new ArrayList<>();
        for (Pattern pattern : patterns) {
            int i = pattern.indexOf(station, 0);
            // A station a pattern ends at has nothing departing on it; indexOf takes only its
            // first place on the pattern.
            if (i < 0 || i == pattern.stations.length - 1) {
                continue;
            }
            // Each service is listed once, in the order its first pattern is met.
            if (!seen.contains(pattern.service)) {
                seen.add(pattern.service);
                services.put(pattern.service.json);
            }
            // Patterns of one service that end at the same terminus share a group and their times;
            // groupPatterns keeps the first one.
            String code = pattern.service.code + "-" + pattern.terminus().code;
            if (!groups.containsKey(code)) {
                JSONObject group = new JSONObject();
                group.put("id", code);
                group.put("code", code);
                group.put("mode", pattern.service.getMode());
                group.put("destination", pattern.terminus().name);
                group.put("station_name", pattern.terminus().name);
                group.put("services", new JSONArray().put(pattern.service.json));
                groups.put(code, group);
                times.put(code, new TreeSet<>());
                groupPatterns.put(code, pattern);
            }
            // Gathers up to twice BOARD_DEPARTURES run times per group, stepping one minute past
            // each found run; the TreeSet sorts them and drops runs at the same minute.
            for (long t = pattern.next(i, from); t >= 0 && times.get(code).size() < 2 * BOARD_DEPARTURES; t = pattern.next(i, t + 1)) {
                times.get(code).add(t);
            }
        }
        List<Object[]> events = new ArrayList<>();
        for (String code : groups.keySet()) {
            Pattern pattern = groupPatterns.get(code);
            JSONObject group = groups.get(code);
            JSONObject direction = new JSONObject();
            direction.put("code", code);
            direction.put("mode", group.get("mode"));
            direction.put("destination", group.get("destination"));
            int count = 0;
            for (long t : times.get(code)) {
                // Only the earliest BOARD_DEPARTURES times of each group become events.
                if (count++ == BOARD_DEPARTURES) {
                    break;
                }
                JSONObject event = new JSONObject();
                event.put("service", pattern.service.code);
                event.put("sdg_code", code);
                event.put("mode", group.get("mode"));
                event.put("departing_to", pattern.terminus().name);
                event.put("std", time(t).format(TIME));
                event.put("date", time(t).format(DATE));
                event.put("service_direction_group", direction);
                events.add(new Object[]{t, event});
            }
        }
        // Merges all groups by minute; List.sort is stable, so runs at the same minute keep their
        // group order.
        events.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        JSONArray eventArray = new JSONArray();
        for (Object[] event : events) {
            eventArray.put(event[1]);
        }
        JSONObject board = new JSONObject();
        // Echoes the request time as given, not the rounded minute used for the search.
        board.put("fboard_request_time", now.format(TIME));
        board.put("fboard_request_date", now.format(DATE));
        board.put("services", services);
        board.put("sdg_array", new JSONArray(groups.values()));
        board.put("fboard_events", eventArray);
        return board;
    }

    //endregion

    //region Journey plan

    /** A station or point of interest by id or code, or null. */
    End findEnd(String key) {
        Station station = findStation(key);
        if (station != null) {
            return new End(station, null, 0);
        }
        JSONObject poi = pois.get(key);
        // A point of interest counts only when its nearest_cluster names a known station.
        if (poi == null || findStation(poi.optString("nearest_cluster")) == null) {
            return null;
        }
        JSONObject walk = poi.optJSONObject("walking_leg");
        // Walk duration in milliseconds, sign dropped, rounded up to whole minutes: 150000 becomes
        // 3.
        int minutes = walk == null ? 0 : (int) Math.ceil(Math.abs(walk.optLong("duration")) / 60000.0);
        return new End(findStation(poi.optString("nearest_cluster")), poi, minutes);
    }

    /**
     * Journeys between two ends: leaving at or after time, or with arrive set arriving at or
     * before it; the next (or earlier) ones follow. A journey_list entry with error_code when
     * there is none.
     */
    JSONArray journeys(String fromKey, String toKey, LocalDateTime time, boolean arrive) throws JSONException {
        End from = findEnd(fromKey);
        End to = findEnd(toKey);
        if (from == null || to == null) {
            // Error codes: 1 for an unknown place, 2 for no route or no matching pattern, 3 when
            // no run fits the time.
            return error(1, "unknown place [" + (from == null ? fromKey : toKey) + "]");
        }
        RouteLeg route = new RouteFinder(repository).findRoutes(from.station.id, to.station.id);
        List<Ride> rides = route == null ? null : rides(route);
        if (rides == null || rides.isEmpty()) {
            return error(2, "no route from [" + fromKey + "] to [" + toKey + "]");
        }
        JSONArray list = new JSONArray();
        // Only a leave-after search rounds up to the next minute.
        long t = minutes(time.toLocalDate(), time.toLocalTime().toSecondOfDay() / 60) + (!arrive && time.getSecond() > 0 ? 1 : 0);
        for (int n = 0; n < JOURNEYS; n++) {
            // Leaving, the first ride cannot depart before the walk from the start place ends;
            // arriving, the last ride must arrive in time for the walk to the end place. The first
            // failed timing ends the list.
            if (!(arrive ? timeBackward(rides, t - to.walkMinutes) : timeForward(rides, t + from.walkMinutes))) {
                break;
            }
            // Must copy the timed rides into JSON now, since the next pass overwrites their times.
            list.put(journey(from, to, rides));
            // The next search starts one minute after this journey's start, or one minute before
            // its end, so each journey found differs from the last. Example: leaving 08:00 with a
            // 3-minute walk and a 08:05 train, the next search starts at 08:03.
            t = arrive ? rides.get(rides.size() - 1).arrival + to.walkMinutes - 1 : rides.get(0).departure - from.walkMinutes + 1;
        }
        return list.length() > 0 ? list : error(3, "no service");
    }

    /** Splits the router's stops into rides: a new one wherever service or direction changes. */
    private List<Ride> rides(RouteLeg route) {
        List<Ride> rides = new ArrayList<>();
        RouteLeg start = route;
        for (RouteLeg stop = route.next; stop != null; stop = stop.next) {
            // Services are compared by reference; a change of direction does not split a ride at a
            // station that ignores direction.
            boolean change = stop.info.service != start.info.service
                    || stop.info.direction != start.info.direction && !stop.info.station.ignoresDirection;
            // The stop where a change occurs ends one ride and starts the next; the last stop
            // closes the final ride. A route of a single stop gives no rides.
            if (change || stop.next == null) {
                Ride ride = ride(start, stop);
                if (ride == null) {
                    // One stretch without a matching pattern drops the whole route, which
                    // journeys() reports as error 2.
                    return null;
                }
                rides.add(ride);
                start = stop;
            }
        }
        return rides;
    }

    private Ride ride(RouteLeg start, RouteLeg end) {
        Station from = repository.getStation(start.info.station.code);
        Station to = repository.getStation(end.info.station.code);
        for (Pattern pattern : patterns) {
            // Takes the first pattern of the same service code and direction that reaches the end
            // station after the start station.
            if (pattern.service.code.equals(start.info.service.code) && pattern.direction == start.info.direction) {
                int i = pattern.indexOf(from, 0);
                int j = i < 0 ? -1 : pattern.indexOf(to, i + 1);
                if (j > 0) {
                    return new Ride(pattern, i, j);
                }
            }
        }
        return null;
    }

    private static boolean timeForward(List<Ride> rides, long ready) {
        for (Ride ride : rides) {
            // Each ride takes the first run at or after ready; its arrival plus MIN_CHANGE is when
            // the next ride may leave. Example: ready 08:00, a run at 08:03 taking 10 minutes
            // arrives 08:13, so the next ride leaves from 08:15.
            ride.departure = ride.pattern.next(ride.from, ready);
            if (ride.departure < 0) {
                // Returns early with the times so far left on the rides.
                return false;
            }
            ride.arrival = ride.departure + ride.minutes();
            ready = ride.arrival + MIN_CHANGE;
        }
        return true;
    }

    private static boolean timeBackward(List<Ride> rides, long latest) {
        for (int i = rides.size() - 1; i >= 0; i--) {
            Ride ride = rides.get(i);
            // Mirror of timeForward, from the last ride back: each ride arrives by latest, and the
            // ride before must arrive MIN_CHANGE before its departure.
            ride.arrival = ride.pattern.previous(ride.to, latest);
            if (ride.arrival < 0) {
                return false;
            }
            ride.departure = ride.arrival - ride.minutes();
            latest = ride.departure - MIN_CHANGE;
        }
        return true;
    }

    private JSONObject journey(End from, End to, List<Ride> rides) throws JSONException {
        JSONArray legs = new JSONArray();
        // The journey spans the walks as well as the rides.
        long start = rides.get(0).departure - from.walkMinutes;
        long end = rides.get(rides.size() - 1).arrival + to.walkMinutes;
        if (from.poi != null) {
            legs.put(walkLeg(from.poi, from.station, true, start, rides.get(0).departure));
        }
        for (int i = 0; i < rides.size(); i++) {
            Ride ride = rides.get(i);
            JSONObject leg = new JSONObject();
            leg.put("service_code", ride.pattern.service.code);
            leg.put("service", ride.pattern.service.json);
            leg.put("mode", ride.pattern.service.getMode());
            leg.put("headsign", ride.pattern.terminus().name);
            leg.put("start", stop(ride.pattern.stations[ride.from]));
            leg.put("end", stop(ride.pattern.stations[ride.to]));
            JSONArray stops = new JSONArray();
            // Stations strictly between the ride's two ends.
            for (int k = ride.from + 1; k < ride.to; k++) {
                stops.put(stop(ride.pattern.stations[k]).put("in_active", ride.pattern.stations[k].inactive));
            }
            if (stops.length() > 0) {
                leg.put("intermediate_stops", stops);
            }
            putTimes(leg, ride.departure, ride.arrival);
            if (i > 0) {
                // Both timing passes keep at least MIN_CHANGE between rides, so wait is at least
                // 2.
                long wait = ride.departure - rides.get(i - 1).arrival;
                leg.put("has_wait", wait > 0);
                leg.put("internal_wait_time", wait);
            }
            legs.put(leg);
        }
        if (to.poi != null) {
            legs.put(walkLeg(to.poi, to.station, false, rides.get(rides.size() - 1).arrival, end));
        }
        JSONObject journey = new JSONObject();
        journey.put("leg_list", legs);
        putTimes(journey, start, end);
        return new JSONObject().put("journey", journey);
    }

    private JSONObject walkLeg(JSONObject poi, Station station, boolean fromPoi, long departure, long arrival) throws JSONException {
        // Uses the network's WALK service when it has one, else a minimal one with code and mode.
        Service walk = repository.getService("WALK");
        JSONObject place = new JSONObject();
        place.put("name", poi.optString("name"));
        place.put("visiblename", poi.optString("name"));
        place.put("geo_lat", poi.optString("lat"));
        place.put("geo_long", poi.optString("long"));
        JSONObject leg = new JSONObject();
        leg.put("service_code", "WALK");
        leg.put("service", walk != null ? walk.json : new JSONObject().put("code", "WALK").put("mode", "WALK"));
        leg.put("mode", "WALK");
        // A walk from a place runs place to station; a walk to a place runs station to place.
        leg.put("start", fromPoi ? place : stop(station));
        leg.put("end", fromPoi ? stop(station) : place);
        JSONObject geometry = poi.optJSONObject("walking_leg") == null ? null : poi.optJSONObject("walking_leg").optJSONObject("geometry");
        if (geometry != null) {
            leg.put("geometry", geometry);
        }
        putTimes(leg, departure, arrival);
        return leg;
    }

    private static JSONObject stop(Station station) throws JSONException {
        JSONObject stop = new JSONObject();
        stop.put("name", station.name);
        stop.put("visiblename", station.name);
        stop.put("code", station.code);
        stop.put("geo_lat", station.latitude);
        stop.put("geo_long", station.longitude);
        return stop;
    }

    private static void putTimes(JSONObject json, long departure, long arrival) throws JSONException {
        json.put("duration_mins", arrival - departure);
        // Duration in milliseconds: 08:03 to 08:41 is 38 minutes, 2280000.
        json.put("duration", (arrival - departure) * 60000);
        json.put("departure_time", time(departure).format(DATE_TIME));
        json.put("arrival_time", time(arrival).format(DATE_TIME));
    }

    private static JSONArray error(int code, String message) throws JSONException {
        // A one-element array carrying the error in place of journeys.
        return new JSONArray().put(new JSONObject().put("error_code", code).put("error_msg", message));
    }

    //endregion

    /** Minutes since the start of the epoch day numbering, in local time. */
    private static long minutes(LocalDate date, int minuteOfDay) {
        // 1970-01-02 at 06:00 gives 1440 + 360 = 1800; no time zone or daylight saving enters.
        return date.toEpochDay() * DAY + minuteOfDay;
    }

    private static LocalDateTime time(long minutes) {
        // Inverse of minutes(); floorDiv and floorMod put minutes below 0 on the right day.
        return LocalDateTime.of(LocalDate.ofEpochDay(Math.floorDiv(minutes, DAY)), LocalTime.ofSecondOfDay(Math.floorMod(minutes, DAY) * 60L));
    }

    /**
     * Reads the whole file at once and decodes it as UTF-8.
     */
    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
