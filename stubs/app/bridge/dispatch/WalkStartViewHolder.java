/* Stand-in for Material's bottom-sheet state settling tracker under a made-up name (its package holds AdColony stand-ins too). */
package app.bridge.dispatch;

import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/** Settles a bottom sheet to its target state, one step per frame. */
public class WalkStartViewHolder {
    public boolean settling;
    public Object behavior;
    // The behavior's drag helper (private in Material 1.6.0), kept here.
    public ViewDragHelper dragHelper;
    public int targetState;
    public View view;
    public Runnable step;

    public void schedule(int targetState) {
        this.targetState = targetState;
        if (!settling && view != null && step != null) {
            ViewCompat.postOnAnimation(view, step);
            settling = true;
        }
    }
}
