/*
 * Feeds view sizes from layout passes into MainViewModel, with the kind chosen by the id given at
 * construction. Id 0 tracks the screen height and the half-expanded heights of the route and
 * station sheets, id 1 the header height, and any other id the ad banner height. Each height is
 * the view's bottom minus its top.
 */
package com.melvovio.isubway.app;

import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.melvovio.isubway.advertising.AdManager;

import log.Logger2;

import app.navigation.MainViewModel;

import uk.co.mxdata.madridmetro.R;

public final class HomeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int actionId;
    public final HomeActivity activity;

    public HomeLayoutChangeListener(HomeActivity homeActivity, int actionId) {
        this.actionId = actionId;
        this.activity = homeActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int actionId = this.actionId;
        HomeActivity activity = this.activity;
        switch (actionId) {
            case 0: {
                int height = bottom - top;
                // Screen height is published on every pass, but the sheet heights are recomputed
                // only when the height changed.
                activity.mainViewModel.getScreenHeight().setValue(height);
                if (height != oldBottom - oldTop) {
                    new TypedValue();
                    float floatValue = ((Float) activity.mainViewModel.getRouteSheetRatio().getValue()).floatValue();
                    MainViewModel mainViewModel = activity.mainViewModel;
                    if (mainViewModel.routeHalfExpandedHeight == null) {
                        mainViewModel.routeHalfExpandedHeight = new MutableLiveData(0);
                    }
                    // Half-expanded height is the screen height times the sheet ratio, truncated
                    // to int: height 2000 with ratio 0.45 gives 900. Missing LiveData holders are
                    // first created holding 0.
                    mainViewModel.routeHalfExpandedHeight.setValue(Integer.valueOf((int) (height * floatValue)));
                    TypedValue typedValue = new TypedValue();
                    // The station ratio comes from a dimension resource read as a raw float, with
                    // references resolved.
                    activity.getResources().getValue(R.dimen.station_sheet_default_ratio, typedValue, true);
                    float stationRatio = typedValue.getFloat();
                    MainViewModel viewModel = activity.mainViewModel;
                    if (viewModel.stationHalfExpandedHeight == null) {
                        viewModel.stationHalfExpandedHeight = new MutableLiveData(0);
                    }
                    viewModel.stationHalfExpandedHeight.setValue(Integer.valueOf((int) (height * stationRatio)));
                    Logger2.debug("HomeActivity", "updated station and route half expanded heights");
                    return;
                }
                return;
            }
            case 1:
                activity.mainViewModel.getHeaderHeight().setValue(Integer.valueOf(bottom - top));
                return;
            default: {
                int requestCode = HomeActivity.requestCode;
                activity.getClass();
                int oldHeight = oldBottom - oldTop;
                int newHeight = bottom - top;
                // The banner height is tracked only while ads aren't removed, and is written only
                // when it differs from the stored value, so unchanged layouts cause no LiveData
                // update.
                if (!AdManager.adsRemoved) {
                    MainViewModel viewModel = activity.mainViewModel;
                    if (viewModel != null && ((Integer) viewModel.getAdBannerHeight().getValue()).intValue() != newHeight) {
                        Logger2.debug("HomeActivity", format.LogHelper.concat("adBanner height has changed old[", oldHeight, "] new[", newHeight, "]"));
                        activity.mainViewModel.getAdBannerHeight().setValue(Integer.valueOf(newHeight));
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
