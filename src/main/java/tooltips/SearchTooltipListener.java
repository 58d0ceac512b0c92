package tooltips;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.skydoves.balloon.OnBalloonClickListener;

import log.Logger2;

/**
 * A tap on the search tooltip counts as a search tap, so the tooltip is not offered again.
 */
public final class SearchTooltipListener implements OnBalloonClickListener {
    public final TooltipManager manager;

    public SearchTooltipListener(TooltipManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBalloonClick(View view) {
        Logger2.debug("c", "search tooltip tapped");
        AnalyticsManager.getInstance().logEvent("Tooltip_Search_Tapped");
        if (manager.prefs != null) {
            manager.prefs.edit().putInt("search_tapped_count", manager.prefs.getInt("search_tapped_count", 0) + 1).apply();
        }
    }
}
