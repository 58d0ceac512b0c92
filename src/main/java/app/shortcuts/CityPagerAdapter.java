package app.shortcuts;

/**
 * The screen that shows the official maps list (ShortcutsFragment).
 */
public interface CityPagerAdapter {
}
