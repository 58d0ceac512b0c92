/*
 * Each page the migration dialog's city pager settles on is handed to the fragment's
 * setCurrentPage, then logged as a Migration_City_Page analytics event whose "page" value is the
 * zero-based pager position; scroll progress and scroll-state callbacks are ignored.
 */
package app.ui.migration;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.melvovio.analytics.AnalyticsManager;

/**
 * Follows the migration dialog's city pager: keeps the page shown and logs the city viewed.
 */
public final class ArrivalClickListener implements ViewPager.OnPageChangeListener {
    public final MigrationDialogFragment fragment;

    public ArrivalClickListener(MigrationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The fragment learns the new page before the analytics call runs.
        fragment.setCurrentPage(position);
        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        AnalyticsManager.getInstance().logEvent("Migration_City_Page", bundle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
