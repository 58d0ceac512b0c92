package common;

/**
 * Marks the one-time upgrade of the old favourites files to shortcuts as done for this process
 * (HomeActivityObserver runs the upgrade once {@link #instance} is set).
 */
public final class ShortcutsUpgradeManager {
    public static ShortcutsUpgradeManager instance;
    public final int version;

    public ShortcutsUpgradeManager(int version) {
        this.version = version;
    }
}
