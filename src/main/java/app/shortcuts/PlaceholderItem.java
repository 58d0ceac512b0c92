package app.shortcuts;

/**
 * Holds the place of the home/work header or the add footer in the shortcuts list.
 */
public final class PlaceholderItem implements ListItem {
}
