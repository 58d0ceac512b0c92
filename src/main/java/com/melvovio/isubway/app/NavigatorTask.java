/*
 * Collapses one of the navigator's three bottom sheets when run. The kind given at construction
 * picks whose BottomSheetBehavior is set, and the choice is logged under tag "f" first. Running it
 * on a later pass is what lets the earlier hiding of the other sheets happen before this one comes
 * up.
 */
package com.melvovio.isubway.app;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import log.Logger2;

/**
 * Brings a sheet up after the navigator has hidden the others: 0 the route sheet, 1 the station
 * sheet, 3 the step-through sheet.
 */
public final class NavigatorTask implements Runnable {
    public final FragmentNavigator navigator;
    public final int kind;

    public NavigatorTask(FragmentNavigator navigator, int kind) {
        this.navigator = navigator;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Logger2.debug("f", "show route sheet");
                navigator.routeSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            case 1:
                Logger2.debug("f", "show station sheet");
                navigator.stationSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            // Any kind other than 0 or 1 lands here, so 3, and also any unlisted value such as 2,
            // shows the step-through sheet.
            default:
                Logger2.debug("f", "show step through sheet");
                navigator.stepSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
