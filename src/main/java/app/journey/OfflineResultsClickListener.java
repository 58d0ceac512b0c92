/*
 * On a tap, sets the time preview mode back to NOW and asks the journey view model for routes
 * again.
 */
package app.journey;

import android.view.View;

import log.Logger2;

public final class OfflineResultsClickListener implements View.OnClickListener {
    public final RouteSelectionFragment fragment;

    public OfflineResultsClickListener(RouteSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RouteSelectionFragment fragment = this.fragment;
        // 0 is View.VISIBLE. The request runs only while both the failure layout and its offline
        // button are shown, and that happens only in the failed-lookup display.
        if (fragment.journeyFailureOffline.getVisibility() == 0 && fragment.journeyFailureLayout.getVisibility() == 0) {
            Logger2.debug("m0", "getOfflineResults");
            Logger2.info("m0", "getOfflineResults");
            fragment.timeViewModel.getPreviewMode().setValue(TimeMode.NOW);
            fragment.journeyViewModel.requestRoutes();
        }

    }
}
