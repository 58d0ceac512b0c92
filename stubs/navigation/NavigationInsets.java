/* Stand-in for Material's NavigationView menu presenter, as its inset code reads it (made-up name). */
package navigation;

import android.view.View;
import android.view.ViewGroup;

public class NavigationInsets {
    public boolean atTop;
    public ViewGroup headerContainer;
    public View contentView;
    public int topInsetPadding;
}
