/* Stand-in for Material's ViewUtils (made-up name). */
package viewutil;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ActionClickListener {
    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
