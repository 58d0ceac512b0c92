package app.departures;

/**
 * The station card, to which the station view model's loads report (StationFragment).
 */
public interface StationListener {
}
