package app.map.bridge;

/**
 * Where the map page put a station that was tapped or located: its point and label alignment on
 * the map, with the station name as stored and as translated. Kept as the marker of the chosen
 * origin or destination.
 */
public class DepartureAdapter extends MapMarker {
    // Variables
    public String alignment;
    public String name;
    public String localizedName;
}
