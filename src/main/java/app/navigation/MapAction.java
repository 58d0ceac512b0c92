/*
 * Map commands sent through MainViewModel; clearStation sends ACTION_CLEAR before changing the
 * journey's ends.
 */
package app.navigation;

public enum MapAction {
    ACTION_CLEAR,
    ACTION_SELECT,
    ACTION_LOCATE,
    ACTION_SEARCH,
    ACTION_SCROLL,
    UNDEFINED;

    MapAction() {
    }
}
