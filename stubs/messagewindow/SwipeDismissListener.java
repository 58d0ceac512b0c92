/* Stand-in for Firebase In-App Messaging's swipe-to-dismiss touch listener (made-up name); here touches pass through. */
package messagewindow;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDismissListener implements View.OnTouchListener {
    public final View view;
    public final Object callback;

    public SwipeDismissListener(View view, Object callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
