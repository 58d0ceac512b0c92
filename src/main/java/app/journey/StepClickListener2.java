/*
 * Handles clicks in a RouteStepFragment's step pager: the action code fixed at construction picks
 * back (0), forward (1) or restart (any other value), and each move made is logged as an analytics
 * event.
 */
package app.journey;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.melvovio.analytics.AnalyticsManager;

public final class StepClickListener2 implements View.OnClickListener {

	public final int action;
	public final RouteStepFragment fragment;

	public StepClickListener2(RouteStepFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		// Back and forward stay within the pager: back on the first page or forward on the last
		// does nothing and logs nothing; e.g. with 5 pages at index 4, forward is ignored. Restart
		// jumps to page 0 and logs even when already there.
		switch (this.action) {
			case 0:
				//back
				if (fragment.stepPager.getCurrentItem() > 0) {
					ViewPager2 pager = fragment.stepPager;
					pager.setCurrentItem(pager.getCurrentItem() - 1);
					AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "button");
				}
				break;
			case 1:
				//forward
				if (fragment.stepPager.getCurrentItem() < fragment.pagerAdapter.getItemCount() - 1) {
					ViewPager2 pager = fragment.stepPager;
					pager.setCurrentItem(pager.getCurrentItem() + 1);
					AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "button");
				}
				break;
			default:

				//restart
				fragment.stepPager.setCurrentItem(0);
				AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Restart");
				break;
		}
	}
}
