package panel;

import android.view.View;

/**
 * The first panel of a two-panel screen, whose view a layout listener waits for.
 */
public final class FirstPanel {
    public View targetView;
}
