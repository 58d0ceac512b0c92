/*
 * Passes page changes of the step pager back to the fragment's selectStep and logs swipe
 * analytics. It tells user swipes apart from programmatic page changes by tracking the drag state.
 */
package app.journey;

import androidx.viewpager2.widget.ViewPager2;

import com.melvovio.analytics.AnalyticsManager;

public final class StepPageChangeListener extends ViewPager2.OnPageChangeCallback {

    // Parent
    public final RouteStepFragment host;

    // Variables
    public boolean dragging = false;
    public int lastPosition = 0;

    //region Constructor

    /**
     * Constructs step page change listener.
     *
     * @param host the host
     */
    public StepPageChangeListener(RouteStepFragment host) {
        this.host = host;
    }

    //endregion
    //region Implementation of OnPageChangeCallback

    @Override
    public final void onPageScrollStateChanged(int state) {
        format.LogHelper.logParts("onPageScrollStateChanged [", state, "]", "q0");
        // Dragging is cleared once scrolling settles, so a later programmatic page change is not
        // counted as a swipe.
        if (state == ViewPager2.SCROLL_STATE_IDLE && dragging) {
            dragging = false;
        }
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            // User is dragging through the pages
            dragging = true;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        format.LogHelper.logParts("onPageScrolled [", position, "]", "q0");
    }

    @Override
    public final void onPageSelected(int position) {
        format.LogHelper.logParts("onPageSelected [", position, "]", "q0");
        host.selectStep(position);
        // Only swipes are logged. A higher position than the last one counts as next and anything
        // else as previous, so going from page 2 to page 3 logs the next event.
        if (dragging) {
            // User has swiped through the pages
            if (lastPosition < position) {
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "swipe");
            } else {
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "swipe");
            }
        }
        // The position is recorded for every selection, swiped or not, so the next comparison uses
        // the page actually shown.
        lastPosition = position;
    }

    //endregion
}
