package app.search;

import place.Place;

/**
 * Told which place the user picked from a search list, and whether it was a recent one.
 */
public interface OnItemClickListener {
    void onItemSelected(Place place, boolean recent);
}
