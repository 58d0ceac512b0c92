/*
 * Follows the subscription dialog's feature pager. Each selected page index is stored on the owner
 * and logged by the feature's name. Owner and listener share owner.autoScrollTimer: a drag cancels
 * it, and an idle pager starts a new one, so auto-scroll pauses only while the user is swiping.
 */
package subscription;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import ads.interstitial.DispatchTask;

import app.map.DisplayUtils;

import java.util.Timer;
import com.melvovio.analytics.AnalyticsManager;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final SubscriptionDialogFragment owner;
    public final ViewPager2 pager;

    public PageChangeListener(SubscriptionDialogFragment owner, ViewPager2 pager) {
        this.owner = owner;
        this.pager = pager;
    }

    @Override
    public final void onPageSelected(int stateKind) {
        // The index is stored before the lookup. Every position in features must hold a
        // FeatureItem, or the get or the cast throws.
        this.owner.selectedPage = stateKind;
        FeatureItem item = (FeatureItem) this.owner.features.get(stateKind);
        Bundle b = new Bundle();
        b.putString("name", item.name);
        AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_FeatureDetails", b);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The timer is nulled once cancelled, so repeated drag events are harmless and the idle
        // branch knows to rebuild it.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            if (this.owner.autoScrollTimer != null) {
                this.owner.autoScrollTimer.cancel();
                this.owner.autoScrollTimer = null;
            }
        }
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // A timer is made only when none exists. It fires first after 2500 ms and then every
            // 2500 ms, each time running a DispatchTask of kind 14 through AutoScrollTask.
            if (this.owner.autoScrollTimer == null) {
                Runnable r = new DispatchTask(14, owner, pager);

                this.owner.autoScrollTimer = new Timer();
                this.owner.autoScrollTimer.schedule(new AutoScrollTask(owner, r), 2500, 2500);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
