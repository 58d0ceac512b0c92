/* Stand-in for Firebase In-App Messaging's swipe listener for windows narrower than the screen (made-up name). */
package messagewindow;

import android.view.View;
import android.view.WindowManager;

import messageviews.MessageBinding;

public class WindowSwipeDismissListener extends SwipeDismissListener {
    public WindowSwipeDismissListener(View view, Object callback, WindowManager.LayoutParams params, WindowManager windowManager, MessageBinding binding) {
        super(view, callback);
    }
}
