/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.view.View;
import androidx.core.view.ViewCompat;

/** Settles a bottom sheet to its target state, one step per frame. */
public class WalkStartViewHolder {
    public boolean settling;
    public Object behavior;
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
