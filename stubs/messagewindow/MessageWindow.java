/* Stand-in for Firebase In-App Messaging's window manager (made-up name): the message shown now, and the activity window's visible frame. */
package messagewindow;

import android.app.Activity;
import android.graphics.Rect;

import messageviews.MessageBinding;

public class MessageWindow {
    public MessageBinding current;

    public static Rect insets(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }
}
