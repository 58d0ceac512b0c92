package app.shortcuts;

/**
 * What a shortcut search picks: nothing, the home or work place, or a further shortcut.
 */
public enum ShortcutType {
    NONE,
    HOME,
    WORK,
    SHORTCUT
}
