/*
 * Measures the screen from the current window's bounds instead of the display's real metrics;
 * getCurrentWindowMetrics needs API level 30 or later.
 */
package app.map;

import android.util.Size;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.fragment.app.FragmentActivity;

public final class WindowMetricsMapManager extends MapManager {
    @Override // app.map.MapManager
    public final Size getScreenSize(FragmentActivity context) {
        WindowMetrics currentWindowMetrics = context.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        return new Size(currentWindowMetrics.getBounds().width(), currentWindowMetrics.getBounds().height());
    }
}
