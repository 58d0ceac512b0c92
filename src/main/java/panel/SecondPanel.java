package panel;

import android.view.View;

/**
 * The second panel of a two-panel screen, whose view a layout listener waits for.
 */
public final class SecondPanel {
    public View targetView;
}
