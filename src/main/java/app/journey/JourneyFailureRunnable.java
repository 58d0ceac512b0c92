/*
 * Switches the route card into one of two failure displays when it runs: failureType 0 shows the
 * no-route display, and any other value shows the failed-lookup display. Both displays empty the
 * schematic list, hide the route preview with its minutes and changes text, and show the failure
 * layout with its own title, info text and icon. Both then recompute the sheet heights. They
 * differ only in their text and icon, and in whether the offline-results button is shown, which
 * OfflineResultsClickListener checks before it acts.
 */
package app.journey;

import android.view.View;

import uk.co.mxdata.madridmetro.R;

public final class JourneyFailureRunnable implements Runnable {
    public final int failureType;
    public final RouteSelectionFragment fragment;

    public JourneyFailureRunnable(RouteSelectionFragment fragment, int failureType) {
        this.failureType = failureType;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int failureType = this.failureType;
        RouteSelectionFragment fragment = this.fragment;
        switch (failureType) {
            case 0:
                showNoRoute(fragment);
                break;
            default:
                showJourneyFailure(fragment);
        }

    }

    // No route exists between the chosen stations
    private static void showNoRoute(RouteSelectionFragment fragment) {
        // Skipped when the fragment has no context, as when it is not attached, so no view is
        // touched then. Any exception inside is printed, not thrown.
        if (fragment.getContext() != null) {
            try {
                fragment.schematicAdapter.setItems(null);
                fragment.routePreview.setVisibility(View.GONE);
                fragment.routeMinText.setVisibility(View.GONE);
                fragment.routeChangeText.setVisibility(View.GONE);
                fragment.journeyFailureLayout.setVisibility(View.VISIBLE);
                fragment.journeyFailureTitle.setText(R.string.journey_failure_no_route_title);
                fragment.journeyFailureInfo.setText(R.string.journey_failure_no_route_info);
                fragment.journeyFailureImage.setImageResource(R.drawable.icon_no_route);
                fragment.journeyFailureOffline.setVisibility(View.GONE);
                // Runs after every visibility change, so the heights are measured from the final
                // layout.
                fragment.updateSheetHeights();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Route lookup failed; offer the offline results
    private static void showJourneyFailure(RouteSelectionFragment fragment) {
        if (fragment.getContext() != null) {
            try {
                fragment.schematicAdapter.setItems(null);
                fragment.routePreview.setVisibility(View.GONE);
                fragment.routeMinText.setVisibility(View.GONE);
                fragment.routeChangeText.setVisibility(View.GONE);
                fragment.journeyFailureLayout.setVisibility(View.VISIBLE);
                fragment.journeyFailureTitle.setText(R.string.journey_failure_title);
                fragment.journeyFailureInfo.setText(R.string.journey_failure_info);
                fragment.journeyFailureImage.setImageResource(R.drawable.icon_time);
                // This is the only display that shows the offline button, so only this display
                // lets OfflineResultsClickListener request routes.
                fragment.journeyFailureOffline.setVisibility(View.VISIBLE);
                fragment.updateSheetHeights();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
