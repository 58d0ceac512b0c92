/*
 * Which end of the route is being edited; swapStations toggles it when an end is missing.
 */
package app.navigation;

public enum RouteDirection {
    TO,
    FROM;

    RouteDirection() {
    }
}
