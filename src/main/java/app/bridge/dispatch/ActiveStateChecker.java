package app.bridge.dispatch;

import app.navigation.MainViewModel;

/**
 * Screen-state checks on the activity's view model, and the small int mappings the rebuilt "when"
 * blocks switch on.
 */
public final class ActiveStateChecker {
    private ActiveStateChecker() {
    }

    /**
     * True when the named screen is the one shown, that is the top of the navigator's back stack
     * ("map" when it is empty).
     */
    public static boolean isActive(MainViewModel viewModel, String screen) {
        return viewModel != null && screen != null && screen.equals(viewModel.activeFragment().getValue());
    }

    public static boolean isStateActive(MainViewModel viewModel, String screen) {
        return isActive(viewModel, screen);
    }

    public static boolean check(MainViewModel viewModel, String screen) {
        return isActive(viewModel, screen);
    }

    /**
     * True when the icon type is the one asked for (1 start pin, 2 end pin).
     */
    public static boolean checkAndMask(int value, int expected) {
        return value == expected;
    }

    /**
     * The branch number of a migration status (1 free, 2 lifetime, 3 subscriber): 0 free,
     * 1 lifetime, 2 subscription.
     */
    public static int ordinalOf(int value) {
        return value - 1;
    }

    public static int ordinal(int value) {
        return value;
    }

    /**
     * The branch number of a tooltip animation type: 1 heartbeat, 2 shake, 3 fade.
     */
    public static int resolve(int value) {
        return value;
    }
}
