package touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps a drag inside a scrolling view (the About page 1, the schematic map 2, an official-map
 * card 3, the official-map list 4) from moving the drawer or sheet around it, until the finger
 * lifts. The touch itself is left to the view.
 */
public final class MapTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public MapTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return false;
    }
}
