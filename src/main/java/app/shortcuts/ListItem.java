package app.shortcuts;

/**
 * A row of the shortcuts list: a shortcut or a placeholder for the header and footer.
 */
public interface ListItem {
}
