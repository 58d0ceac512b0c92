/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Screen sizes of the device. */
public class ScreenInfo {
    public static Rect fullScreenRect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static Rect screenRect() {
        return fullScreenRect();
    }
}
