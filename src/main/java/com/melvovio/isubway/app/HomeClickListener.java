/*
 * Handles taps on the home screen, with the action picked by the id given at construction. The
 * target is cast according to that id: ids 0 to 6 expect a HomeActivity and any other id expects a
 * MigrationHelper, so pairing an id with the wrong target throws a ClassCastException on click.
 * The actions open the upsell, swap the route direction, clear or open search, reset the route,
 * leave step-through, or hide a view.
 */
package com.melvovio.isubway.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.lifecycle.MutableLiveData;

import app.AppHolder;

import ads.interstitial.AdTrigger;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAdManager;

import app.bridge.dispatch.ActiveStateChecker;
import app.bridge.dispatch.MigrationHelper;

import consentmanager.DispatchHelper;

import log.Logger2;

import app.ui.migration.MigrationManager;

import tooltips.TooltipManager;

import app.navigation.MapAction;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;

public final class HomeClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public HomeClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // FROM is the value compared against when picking analytics labels; str stays "where_to"
        // unless the direction is FROM, when it becomes "where_from".
        RouteDirection routeDirection = RouteDirection.FROM;
        int actionId = this.actionId;
        Object target = this.target;
        String str = "where_to";
        switch (actionId) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) target;
                int requestCode = HomeActivity.requestCode;
                homeActivity.getClass();
                String migrationTag = MigrationManager.TAG;
                // Opens the upsell with the stored status and navigation bar heights, tagging the
                // source as "toast"; case 1 does the same with "banner" after logging and
                // triggering a blocked-mode interstitial.
                DispatchHelper.getDefaultInstance().showUpsell(homeActivity, (Integer) homeActivity.mainViewModel.getStatusBarHeight().getValue(), (Integer) homeActivity.mainViewModel.getNavigationBarHeight().getValue(), "toast");
                return;
            }
            case 1: {
                HomeActivity homeActivity = (HomeActivity) target;
                int requestCode = HomeActivity.requestCode;
                homeActivity.getClass();
                Logger2.debug("HomeActivity", "migration button tapped");
                AnalyticsManager.getInstance().logEvent("Sub_Upsell_Button");
                BlendedAdManager.triggerBlendedInterstitial(homeActivity, AdTrigger.BLOCKED_MODE, null);
                String migrationTag = MigrationManager.TAG;
                DispatchHelper.getDefaultInstance().showUpsell(homeActivity, (Integer) homeActivity.mainViewModel.getStatusBarHeight().getValue(), (Integer) homeActivity.mainViewModel.getNavigationBarHeight().getValue(), "banner");
                return;
            }
            case 2: {
                HomeActivity homeActivity = (HomeActivity) target;
                homeActivity.routeViewModel.swapDirection();
                float rotation = homeActivity.swapDirectionButton.getRotation();
                float targetRotation = 0.0f;
                // Rotation alternates between 0 and 360 degrees: from 0 it animates to 360 and
                // from 360 back to 0, so each tap spins the button a full turn opposite to the
                // last.
                if (rotation < 180.0f) {
                    targetRotation = 360.0f;
                }
                homeActivity.swapDirectionButton.animate().rotation(targetRotation).setInterpolator(new AccelerateDecelerateInterpolator());
                Bundle bundle = new Bundle();
                // The direction is read after swapDirection, so the logged label reflects the
                // value after the swap.
                RouteDirection newDirection = (RouteDirection) homeActivity.routeViewModel.getDirection().getValue();
                if (newDirection == routeDirection) {
                    str = "where_from";
                }
                bundle.putString("new_direction", str);
                // The event name depends on whether the search fragment is active.
                if (ActiveStateChecker.isActive(homeActivity.mainViewModel, "search")) {
                    AnalyticsManager.getInstance().logEvent("Search_Stations_SwapDirections", bundle);
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("MapView_Search_SwapDirection", bundle);
                    return;
                }
            }
            case 3: {
                HomeActivity homeActivity = (HomeActivity) target;
                int requestCode = HomeActivity.requestCode;
                homeActivity.getClass();
                AnalyticsManager.getInstance().logEvent("Search_Stations_Clear");
                homeActivity.searchInput.setText("");
                return;
            }
            case 4: {
                HomeActivity homeActivity = (HomeActivity) target;
                int requestCode = HomeActivity.requestCode;
                Logger2.debug("HomeActivity", "search click state is " + homeActivity.stationSheetBehavior.getState());
                homeActivity.mainViewModel.getMapAction().setValue(MapAction.UNDEFINED);
                // Search doesn't open while search or step-through is showing, or while either
                // bottom sheet reports state 1 or 2.
                if (homeActivity.navigator.isFragmentActive("search") || homeActivity.navigator.isFragmentActive("stepthrough")) {
                    return;
                }
                int stationState = homeActivity.stationSheetBehavior.getState();
                if (2 == stationState || 1 == stationState) {
                    return;
                }
                int routeState = homeActivity.routeSheetBehavior.getState();
                if (2 == routeState || 1 == routeState) {
                    return;
                }
                TooltipManager.getInstance().initPrefs(homeActivity);
                TooltipManager tooltipManager = TooltipManager.getInstance();
                tooltipManager.getClass();
                Logger2.debug("c", "search tap");
                SharedPreferences prefs = tooltipManager.prefs;
                // The tap counter is stored only when TooltipManager has prefs.
                if (prefs != null) {
                    prefs.edit().putInt("search_tapped_count", tooltipManager.prefs.getInt("search_tapped_count", 0) + 1).apply();
                }
                homeActivity.openSearch();
                homeActivity.searchInput.setText("");
                Bundle bundle = new Bundle();
                RouteDirection direction = (RouteDirection) homeActivity.routeViewModel.getDirection().getValue();
                if (direction == routeDirection) {
                    str = "where_from";
                }
                bundle.putString("direction", str);
                AnalyticsManager.getInstance().logEvent("MapView_Search", bundle);
                ((FragmentNavigator) AppHolder.instance.navigator).showSearch();
                return;
            }
            case 5: {
                HomeActivity homeActivity = (HomeActivity) target;
                homeActivity.cardSheet.hide(true);
                RouteViewModel routeViewModel = homeActivity.routeViewModel;
                routeViewModel.resetSelection();
                routeViewModel.getRouteResult().setValue(null);
                // fromStation is created lazily, so it is made here if missing before being
                // cleared to null.
                if (routeViewModel.fromStation == null) {
                    routeViewModel.fromStation = new MutableLiveData();
                }
                routeViewModel.fromStation.setValue(null);
                homeActivity.navigator.popToRoot();
                return;
            }
            case 6: {
                HomeActivity homeActivity = (HomeActivity) target;
                int requestCode = HomeActivity.requestCode;
                homeActivity.getClass();
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                homeActivity.cardSheet.hide(true);
                homeActivity.exitStepThrough();
                return;
            }
            default: {
                MigrationHelper payloadHolder = (MigrationHelper) target;
                // 0 is View.VISIBLE; a view that is already hidden is left as it is.
                if (((View) payloadHolder.primary).getVisibility() == 0) {
                    ((View) payloadHolder.primary).setVisibility(View.GONE);
                    return;
                }
                return;
            }
        }
    }
}
