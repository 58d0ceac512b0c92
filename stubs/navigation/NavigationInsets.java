/* Stand-in for Material's NavigationView menu presenter, as its inset code reads it (made-up name). */
package navigation;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;
import java.util.WeakHashMap;

public class NavigationInsets {
    // Material 1.6.0 keeps a view's presenter private, so its inset state is kept here, one per view.
    private static final Map<NavigationView, NavigationInsets> STATES = new WeakHashMap<>();

    public boolean atTop;
    public View contentView;
    public int topInsetPadding;

    /** The inset state of the view: its menu list (first child) and the status bar's height. */
    public static synchronized NavigationInsets of(NavigationView view) {
        NavigationInsets state = STATES.get(view);
        if (state == null) {
            state = new NavigationInsets();
            state.contentView = view.getChildAt(0);
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
            state.topInsetPadding = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            STATES.put(view, state);
        }
        return state;
    }
}
