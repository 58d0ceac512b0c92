/* Stand-in for Firebase In-App Messaging's message view binding (made-up name). */
package messageviews;

import android.view.View;
import android.view.ViewGroup;

import messagewindow.LayoutConfig;

public interface MessageBinding {
    ViewGroup rootView();

    View dismissView();

    LayoutConfig config();
}
