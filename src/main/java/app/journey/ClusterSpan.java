/*
 * A clickable span on the route card whose kind picks which end of the journey a tap edits: kind 0
 * edits the origin and any other kind edits the destination. A tap acts only while the sheet view
 * model reports the route sheet as active. It writes the direction into the journey view model's
 * edit-direction value, opens search through the app navigator and logs an analytics event for
 * that end.
 */
package app.journey;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.RouteDirection;
import log.Logger2;

public final class ClusterSpan extends ClickableSpan {
    /**
     * 0 selects the origin branch in onClick, and every other value selects the destination
     * branch.
     */
    public final int kind;
    public final RouteSelectionFragment fragment;

    public ClusterSpan(RouteSelectionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        RouteSelectionFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Logger2.debug("m0", "Tapped from cluster on route");
                // When the route sheet is not active, the tap only logs its debug line, and the
                // edit direction is left as it was.
                if (ActiveStateChecker.isActive(fragment.sheetViewModel, "route")) {
                    fragment.journeyViewModel.getEditDirection().setValue(RouteDirection.FROM);
                    ((FragmentNavigator) AppHolder.instance.navigator).showSearch();
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_EditOrigin");
                }
                break;
            default:
                Logger2.debug("m0", "Tapped to cluster on route");
                if (ActiveStateChecker.isActive(fragment.sheetViewModel, "route")) {
                    fragment.journeyViewModel.getEditDirection().setValue(RouteDirection.TO);
                    ((FragmentNavigator) AppHolder.instance.navigator).showSearch();
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_EditDestination");
                }
        }

    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Both kinds draw the same way: the default link style, but with no underline and in fake
        // bold.
        switch (this.kind) {
            case 0:
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setFakeBoldText(true);
                break;
            default:
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setFakeBoldText(true);
        }

    }
}
