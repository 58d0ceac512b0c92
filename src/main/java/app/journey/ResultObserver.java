/*
 * A single observer class serving several live values of the route card, with kind choosing how
 * each new value is read. Kind 0 refreshes the route, 5 shows the loading state, 6 treats the
 * value as the sheet's slide offset, 7 treats it as a sheet state, and any other kind treats it as
 * the list of available routes. The slide branch scales the route header and shows or hides the
 * time panel and shimmer before it passes the offset on.
 */
package app.journey;

import androidx.lifecycle.Observer;

import app.transit.model.Journey;
import log.Logger2;
import app.map.DisplayUtils;

import java.util.ArrayList;

public final class ResultObserver<T> implements Observer {
    public final int kind;
    public final RouteSelectionFragment fragment;

    public ResultObserver(RouteSelectionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        RouteSelectionFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.updateRoute();
                break;
            case 5:
                try {
                    fragment.showLoadingState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                Float offset = (Float) value;
                fragment.onSheetStateChanged(offset);
                // Negative offsets skip the scaling and alpha changes but still reach onSheetSlide
                // below.
                if (offset >= 0.0F) {
                    // Scale the route header with the sheet's slide offset
                    fragment.routeText.setScaleX(offset * 0.25F + 0.75F);
                    fragment.routeText.setScaleY(offset * 0.25F + 0.75F);
                    fragment.routeText.setPivotX(0.0F);
                    if (DisplayUtils.isRtl()) {
                        fragment.routeText.setPivotX(fragment.routeText.getWidth());
                    }

                    // Below an offset of 0.05, the time panel and shimmer are fully hidden; at
                    // 0.05 or above they are fully shown, with no partial alpha in between.
                    if (offset < 0.05D) {
                        fragment.timePickerPanel.setAlpha(0.0F);
                        fragment.shimmerView.setAlpha(0.0F);
                    } else {
                        fragment.timePickerPanel.setAlpha(1.0F);
                        fragment.shimmerView.setAlpha(1.0F);
                    }
                }

                fragment.onSheetSlide(offset);
                break;
            case 7:
                fragment.onSheetStateChanged(((Integer) value).intValue());
                // After a state change, the last stored slide offset is applied again.
                fragment.onSheetSlide((Float) fragment.sheetViewModel.getRouteSlideOffset().getValue());
                break;
            default:
                ArrayList routes = (ArrayList) value;
                Logger2.debug("m0", "onAvailableRoutesUpdated size[" + routes.size() + "]");
                // The first route becomes the selected one. An empty list keeps the previous
                // selection, but the route is still refreshed.
                if (routes.size() > 0) {
                    fragment.journeyViewModel.getSelectedRoute().setValue((Journey) routes.get(0));
                }
                fragment.updateRoute();
        }

    }
}
