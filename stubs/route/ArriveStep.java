/* Stand-in for an ordered entry tied to a station (made-up name). */
package route;

public class ArriveStep {
    public Stop station;
    public int order;

    /** The station an entry belongs to. */
    public static class Stop {
        public String stationId;
    }
}
