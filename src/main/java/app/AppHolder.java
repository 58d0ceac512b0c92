package app;

import java.util.ArrayList;

/**
 * Where screens find the home activity's parts: its fragment navigator, its drawer controller and
 * the app object that keeps drawer listeners. The home activity fills {@link #instance}; work that
 * needs the navigator before then waits in {@link #pendingActions} and runs when it is set.
 */
public final class AppHolder {
    // Variables
    public static AppHolder instance;
    /** Actions that wait for the navigator, run in order by {@link #setNavigator}. */
    public static final ArrayList<Runnable> pendingActions = new ArrayList<>();

    /** The home activity's fragment navigator. */
    public Object navigator;
    /** The drawer controller of the home screen. */
    public Object value;
    /** The object that keeps the drawer listeners. */
    public Object app;

    /** Sets the navigator, making the holder first if needed, and runs the waiting actions. */
    public static void setNavigator(Object navigator) {
        if (instance == null) {
            instance = new AppHolder();
        }
        instance.navigator = navigator;
        ArrayList<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }
}
