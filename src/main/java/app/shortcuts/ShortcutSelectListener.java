package app.shortcuts;

/**
 * The screen the shortcuts list reports the home and work cards to (ShortcutsFragment).
 */
public interface ShortcutSelectListener {
    void editShortcut(ShortcutType type);

    void clearHomeOrWork(ShortcutType type);
}
