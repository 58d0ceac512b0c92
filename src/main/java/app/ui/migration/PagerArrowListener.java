package app.ui.migration;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The arrows beside the migration dialog's city pager: direction 0 goes one city back, any other
 * value one city on, wrapping at both ends. Without pages the arrows do nothing.
 */
public final class PagerArrowListener implements View.OnClickListener {
    public final MigrationDialogFragment fragment;
    public final List pages;
    public final int direction;

    public PagerArrowListener(MigrationDialogFragment fragment, List pages, int direction) {
        this.fragment = fragment;
        this.pages = pages;
        this.direction = direction;
    }

    @Override
    public void onClick(View view) {
        if (pages == null || pages.isEmpty() || fragment.binding == null) {
            return;
        }
        ViewPager pager = fragment.binding.migrationCityPager;
        int count = pages.size();
        int current = pager.getCurrentItem();
        int next = direction == 0 ? (current - 1 + count) % count : (current + 1) % count;
        pager.setCurrentItem(next);
    }
}
