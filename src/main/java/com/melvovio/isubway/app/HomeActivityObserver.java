/*
 * Turns LiveData changes into home-screen UI updates, choosing the handler by an integer kind
 * fixed at construction. Kinds 0 to 20 treat the target as a HomeActivity, and any other kind
 * treats it as a SplashController that reacts to user-location state. Each branch casts the
 * emitted value to the type its source LiveData carries, so pairing a kind with the wrong LiveData
 * fails with a ClassCastException on the first change. Handlers share state through the activity's
 * MainViewModel and RouteViewModel and through singletons such as TooltipManager, BlendedAdManager
 * and RemoteConfig. Kind 1 adds a kind 18 observer on the route view model's POI-loaded flag, and
 * that observer runs the one-time favourites migration and map-cache check.
 */
package com.melvovio.isubway.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import com.melvovio.isubway.advertising.BlendedAdManager;

import ads.interstitial.AdTrigger;
import subscription.BillingManager;
import consentmanager.DispatchHelper;
import common.ShortcutsUpgradeManager;
import config.RemoteConfig;
import data.PlaceLookup;
import dialogs.AppDialogs;
import format.LogHelper;
import app.listeners.ColorAnimationListener;
import log.Logger2;
import model.ServiceRepository;
import model.Station;
import app.navigation.ClusterState;
import app.navigation.LocationSettingsListener;
import app.navigation.LocationState;
import app.navigation.MainViewModel;
import app.navigation.MapAction;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;
import app.shortcuts.OfflineMapCache;
import app.shortcuts.Shortcut;
import app.shortcuts.ShortcutViewModel;
import theme.ThemeColors;
import tooltips.StepThruTimer;
import tooltips.TooltipManager;
import app.transit.model.Journey;
import app.transit.model.Poi;
import app.map.DisplayUtils;
import util.MapSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;
import data.JsonHelper;

/**
 * Dispatches LiveData changes to a HomeActivity or UserLocationController; kind selects the handler.
 */
public final class HomeActivityObserver implements Observer<Object> {
    /**
     * Picks the branch in onChanged: 0 to 20 expect a HomeActivity target, and every other value
     * falls to the default location-state branch.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch, so a wrong target type only shows up when the
     * first value is delivered.
     */
    public final Object target;

    /**
     * Nothing is checked here; the kind and target pairing is trusted until onChanged casts.
     */
    public HomeActivityObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * LiveData calls this on the main thread, so the view and view-model writes below need no
     * extra thread hop.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HomeActivity mHome = (HomeActivity) this.target;
                MapAction mapAction = (MapAction) obj;
                // Select and scroll actions shrink the top card, and any other action restores it;
                // each direction runs only when the shrunk flag differs, so repeated events of one
                // kind don't restart the animations.
                if (!mapAction.equals(MapAction.ACTION_SELECT) && !mapAction.equals(MapAction.ACTION_SCROLL)) {
                    if (((Boolean) mHome.mainViewModel.getTopUiShrunk().getValue()).booleanValue()) {
                        Logger2.log("HomeActivity", "resetTopUi");
                        // The flag is cleared before the animation starts, so a second event
                        // arriving mid-animation sees the new state and does nothing.
                        mHome.mainViewModel.getTopUiShrunk().setValue(false);
                        int start = ThemeColors.resolveColor(R.attr.colorSurface, mHome.topCard);
                        int finish = mHome.getColor(R.color.color_surface_65);
                        mHome.topCard.getSolidColor();
                        // Animates from the 65 percent surface colour back to the opaque surface
                        // colour over 200 ms, while the card scales back from its shrunk size to
                        // 1.0 over 100 ms.
                        ValueAnimator shadowColorAnimator = ValueAnimator.ofArgb(finish, start);
                        shadowColorAnimator.setDuration(200L);
                        shadowColorAnimator.addUpdateListener(new ColorAnimationListener(2, mHome.topCard, shadowColorAnimator));
                        shadowColorAnimator.start();
                        mHome.topCard.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                    }
                } else if (!((Boolean) mHome.mainViewModel.getTopUiShrunk().getValue()).booleanValue()) {
                    Logger2.log("HomeActivity", "shrinkTopUi");
                    mHome.mainViewModel.getTopUiShrunk().setValue(true);
                    int start2 = ThemeColors.resolveColor(R.attr.colorSurface, mHome.topCard);
                    int finish2 = mHome.getColor(R.color.color_surface_65);
                    mHome.topCard.getSolidColor();
                    // Mirror of the restore path: opaque surface to 65 percent surface colour, and
                    // scale to 0.7, so a 300 px wide card ends up 210 px wide.
                    ValueAnimator shadowColorAnimator2 = ValueAnimator.ofArgb(start2, finish2);
                    shadowColorAnimator2.setDuration(200L);
                    shadowColorAnimator2.addUpdateListener(new ColorAnimationListener(2, mHome.topCard, shadowColorAnimator2));
                    shadowColorAnimator2.start();
                    mHome.topCard.animate().scaleX(0.7f).scaleY(0.7f).setDuration(100L).start();
                }
                // Only a select action counts as a map tap for tooltip purposes; a scroll has
                // already been handled above and just returns.
                if (mapAction.equals(MapAction.ACTION_SELECT)) {
                    TooltipManager instance = TooltipManager.getInstance();
                    boolean hasValue = mHome.routeViewModel.getFromStation() != null;
                    boolean hasValue2 = mHome.routeViewModel.getToStation() != null;
                    // When TooltipManager has no prefs yet, the tap counter and the two-station
                    // flag are skipped, but the tooltip check below still runs.
                    if (instance.prefs != null) {
                        // Read-increment-write on the stored counter: the first tap stores 1, the
                        // next stores 2.
                        instance.prefs.edit().putInt("map_tapped_count", instance.prefs.getInt("map_tapped_count", 0) + 1).apply();
                        if (hasValue && hasValue2) {
                            // This flag is only ever set to true here, once both ends of a route
                            // are chosen at tap time.
                            instance.prefs.edit().putBoolean("two_stations_selected", true).apply();
                        }
                    }
                    // Runs after the counters are written, so the tooltip decision can see this
                    // tap.
                    TooltipManager.getInstance().checkToShowMapBasedTooltip(mHome, mHome.findViewById(R.id.home_main_frame), mHome.topCard, mHome.mainViewModel, mHome.routeViewModel);
                    return;
                }
                return;
            case 1:
                // Route data arriving is treated as the map having loaded: the splash controller
                // checks permission and is marked ready before its icon animation is tried.
                HomeActivity mHome2 = (HomeActivity) this.target;
                ServiceRepository routeData = (ServiceRepository) obj;
                Logger2.log("HomeActivity", "Network has changed");
                SplashController userLocationController = mHome2.locationController;
                Logger2.log("w", "onMapHasBeenLoaded");
                userLocationController.checkLocationPermission();
                // splashReady is set before tryStartIconAnimation so that call sees it; the
                // default branch sets locationResolved and calls the same method.
                userLocationController.splashReady = true;
                userLocationController.tryStartIconAnimation();
                RouteViewModel routeViewModel = mHome2.routeViewModel;
                // Created lazily with false so the observe call below always has a LiveData; a
                // false value is ignored by the kind 18 handler.
                if (routeViewModel.poiLoaded == null) {
                    routeViewModel.poiLoaded = new MutableLiveData<>(false);
                }
                // Observed with the activity as lifecycle owner, so LiveData drops this observer
                // when the activity is destroyed.
                routeViewModel.poiLoaded.observe(mHome2, new HomeActivityObserver(mHome2, 18));
                // The same kind 2 runnable is also registered with RemoteConfig on every fragment
                // change in kind 13.
                RemoteConfig.getInstance().addListener(new HomeActivityRunnable(mHome2, 2));
                return;
            case 2:
                HomeActivity mHome3 = (HomeActivity) this.target;
                Float f = (Float) obj;
                // The emitted sheet offset is passed straight to the activity with no range check.
                mHome3.applySheetOffset(f.floatValue());
                return;
            case 3:
                HomeActivity mHome4 = (HomeActivity) this.target;
                Integer num = (Integer) obj;
                // For any state other than 5, the current sheet offset is re-applied from the view
                // model; state 5 leaves the layout untouched.
                if (num.intValue() != 5) {
                    mHome4.applySheetOffset(((Float) mHome4.mainViewModel.getSheetOffset().getValue()).floatValue());
                    return;
                }
                return;
            case 4:
                HomeActivity mHome5 = (HomeActivity) this.target;
                float offset = ((Float) obj).floatValue();
                Logger2.log("HomeActivity", "offset = " + offset);
                // Negative offsets skip every margin and alpha change but still reach
                // updateSheetLayout below.
                if (offset >= 0.0f) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHome5.sheet.getLayoutParams();
                    // Margin scales linearly with the offset and is truncated to int: with a
                    // maximum of 800 and an offset of 0.5 the sheet's top margin becomes 400.
                    params.topMargin = (int) (((Integer) mHome5.mainViewModel.getMaxTopMargin().getValue()).intValue() * offset);
                    mHome5.sheet.setLayoutParams(params);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHome5.cardContainer.getLayoutParams();
                    // Above 0.8 the card margin shrinks by up to 4 dp: the factor 1 - (1 - offset)
                    // * 5 runs from 0 at 0.8 to 1 at 1.0, so 0.9 gives 0.5 and removes 2 dp.
                    if (offset > 0.8d) {
                        layoutParams.topMargin = (int) (mHome5.getResources().getDimension(R.dimen.default_card_shadow_margin) - (DisplayUtils.dpToPx(4.0f) * (1.0f - ((1.0f - offset) * 5.0f))));
                    } else {
                        layoutParams.topMargin = (int) mHome5.getResources().getDimension(R.dimen.default_card_shadow_margin);
                    }
                    mHome5.cardContainer.setLayoutParams(layoutParams);
                    // Sheet alpha is 1 up to 0.85 and then fades as (0.95 - offset) * 10, so 0.9
                    // gives 0.5; above 0.95 the sheet is fully transparent, and both ends join
                    // without a jump.
                    if (offset > 0.95d) {
                        mHome5.sheet.setAlpha(0.0f);
                    } else if (offset > 0.85d) {
                        mHome5.sheet.setAlpha((0.95f - offset) * 10.0f);
                    } else {
                        mHome5.sheet.setAlpha(1.0f);
                    }
                }
                // Called for every offset, including the negative ones that skipped the layout
                // work above.
                mHome5.updateSheetLayout();
                return;
            case 5:
                HomeActivity mHome6 = (HomeActivity) this.target;
                Float topOffset = (Float) obj;
                // Each new top offset also resets the top fader's state to 0.
                mHome6.topFader.setOffset(topOffset);
                ServiceRepository routeData2 = (ServiceRepository) mHome6.routeViewModel.getRouteData().getValue();
                mHome6.topFader.setState(0);
                return;
            case 6:
                HomeActivity mHome7 = (HomeActivity) this.target;
                Float bottomOffset = (Float) obj;
                // The bottom fader only gets the offset; its state is set separately by kind 10.
                mHome7.bottomFader.setOffset(bottomOffset);
                return;
            case 7:
                HomeActivity mHome8 = (HomeActivity) this.target;
                Integer navigationBarHeight = (Integer) obj;
                // Exceptions from the layout-param casts or drawable lookup are caught and
                // printed, so a bad layout does not crash the observer.
                try {
                    // Without a nav bar view nothing changes, whatever height was emitted.
                    if (mHome8.navBar != null) {
                        // The manufacturer check comes first, so on matching devices with a
                        // positive height the bar is shown at that height, even in purchase mode.
                        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && navigationBarHeight.intValue() > 0) {
                            Logger2.log("HomeActivity", "set device nav bar to faded black - miui device");
                            mHome8.navBar.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mHome8.navBar.getLayoutParams();
                            params2.height = navigationBarHeight.intValue();
                            mHome8.navBar.setLayoutParams(params2);
                            return;
                        }
                        // Needs purchase mode, API 29 or later, and a positive height; only this
                        // path swaps in the purchased background drawable.
                        if (BillingManager.getInstance().isPurchaseMode() && Build.VERSION.SDK_INT >= 29 && navigationBarHeight.intValue() > 0) {
                            Logger2.log("HomeActivity", "set device nav bar to faded white - android 10 device in purchase mode");
                            mHome8.navBar.setVisibility(View.VISIBLE);
                            mHome8.navBar.setImageDrawable(mHome8.getDrawable(R.drawable.navigation_background_purchased));
                            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mHome8.navBar.getLayoutParams();
                            params3.height = navigationBarHeight.intValue();
                            mHome8.navBar.setLayoutParams(params3);
                            return;
                        }
                        // Every other case, including a height of 0, hides the view with GONE so
                        // it takes no layout space.
                        Logger2.log("HomeActivity", "set device nav bar to hidden - no fade needed");
                        mHome8.navBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 8:
                HomeActivity mHome9 = (HomeActivity) this.target;
                RouteDirection state = (RouteDirection) obj;
                Logger2.log("HomeActivity", "to from state changed to [" + state + "]");
                // The emitted direction is only logged; refreshFromTo reads whatever state it
                // needs itself.
                mHome9.refreshFromTo();
                return;
            case 9:
                HomeActivity mHome10 = (HomeActivity) this.target;
                Integer state2 = (Integer) obj;
                // A null state is ignored rather than unboxed, and kinds 10 and 11 follow the same
                // rule for their faders.
                if (state2 != null) {
                    mHome10.topFader.setVisibilityState(state2);
                    return;
                }
                return;
            case 10:
                HomeActivity mHome11 = (HomeActivity) this.target;
                Integer state3 = (Integer) obj;
                if (state3 != null) {
                    mHome11.bottomFader.setVisibilityState(state3);
                    return;
                }
                return;
            case 11:
                HomeActivity mHome12 = (HomeActivity) this.target;
                Integer state4 = (Integer) obj;
                if (state4 != null) {
                    mHome12.middleFader.setVisibilityState(state4);
                    return;
                }
                return;
            case 12:
                HomeActivity mHome13 = (HomeActivity) this.target;
                Integer event = (Integer) obj;
                // The emitted event value is not inspected; every change toggles the map buttons.
                mHome13.toggleMapButtons();
                return;
            case 13:
                HomeActivity mHome14 = (HomeActivity) this.target;
                String fragment = (String) obj;
                Logger2.log("HomeActivity", "getActiveFragment = " + fragment);
                // Entering the step-through screen fades out the top card and both side buttons
                // and fades in the back and done buttons, but only when the top card is currently
                // VISIBLE, so a repeated event does not restart it.
                if ("stepthrough".equals(fragment)) {
                    if (mHome14.topCard.getVisibility() == 0) {
                        // End actions are HomeActivityRunnable kinds 15, 16 and 17, which run
                        // after the medium animation time ends.
                        mHome14.topCard.animate().alpha(0.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeActivityRunnable(mHome14, 15)).start();
                        mHome14.leftButton.animate().alpha(0.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeActivityRunnable(mHome14, 16)).start();
                        mHome14.rightButton.animate().alpha(0.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeActivityRunnable(mHome14, 17)).start();
                        mHome14.stepThruBack.setVisibility(View.VISIBLE);
                        mHome14.stepThruBack.animate().alpha(1.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                        mHome14.stepThruDone.setVisibility(View.VISIBLE);
                        mHome14.stepThruDone.animate().alpha(1.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                        // INVISIBLE rather than GONE, so the forward button still holds its place
                        // in the layout.
                        mHome14.stepThruForward.setVisibility(View.INVISIBLE);
                    }
                } else if (mHome14.topCard.getVisibility() != 0 || mHome14.leftButton.getVisibility() != 0) {
                    mHome14.topCard.setVisibility(View.VISIBLE);
                    mHome14.leftButton.setVisibility(View.VISIBLE);
                    mHome14.rightButton.setVisibility(View.VISIBLE);
                    // A value of 1 is View.LAYOUT_DIRECTION_RTL, so in right-to-left locales the
                    // back button gets the left-arrow drawable.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                        mHome14.stepThruBack.setCompoundDrawables(mHome14.getDrawable(R.drawable.arrow_left_tint), null, null, null);
                    }
                    mHome14.topCard.animate().alpha(1.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    mHome14.leftButton.animate().alpha(1.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    mHome14.rightButton.animate().alpha(1.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                    // The back and done buttons fade out, with runnable kinds 8 and 9 as end
                    // actions, while forward is hidden at once with GONE.
                    mHome14.stepThruBack.animate().alpha(0.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeActivityRunnable(mHome14, 8)).start();
                    mHome14.stepThruForward.setVisibility(View.GONE);
                    mHome14.stepThruDone.animate().alpha(0.0f).setDuration(mHome14.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HomeActivityRunnable(mHome14, 9)).start();
                }
                // The search and back controls show only for the search and step-through screens.
                if (!"search".equals(fragment) && !"stepthrough".equals(fragment)) {
                    mHome14.searchToolbar.setSearchVisible(false);
                    mHome14.searchToolbar.setBackVisible(false);
                } else {
                    mHome14.searchToolbar.setSearchVisible(true);
                    mHome14.searchToolbar.setBackVisible(true);
                }
                // These refreshes and the RemoteConfig listener run for every fragment value,
                // after the visibility changes above.
                mHome14.updateSearchState();
                mHome14.refreshMapControls();
                RemoteConfig.getInstance().addListener(new HomeActivityRunnable(mHome14, 2));
                mHome14.updateRouteUi();
                // Ad logic is skipped while the splash layout is showing, and for users that
                // DispatchHelper reports as ad-free.
                if (!mHome14.locationController.isLayoutVisible()) {
                    if (!DispatchHelper.getDefaultInstance().isAdFree(mHome14)) {
                        BlendedAdManager.getInstance();
                        // Station screens fire a major-interaction trigger and the map screen a
                        // minor one; search screens use blocked mode, and any other screen calls
                        // unPauseAds only when the unpaused flag is set.
                        if ("station".equals(fragment)) {
                            BlendedAdManager.triggerBlendedInterstitial(mHome14, AdTrigger.MAJOR_INTERACTION, BlendedAdManager.getInstance());
                        } else if ("map".equals(fragment)) {
                            BlendedAdManager.triggerBlendedInterstitial(mHome14, AdTrigger.MINOR_INTERACTION, BlendedAdManager.getInstance());
                        } else if (!"search".equals(fragment) && !"shortcutSearch".equals(fragment)) {
                            if (BlendedAdManager.getInstance().unpaused) {
                                BlendedAdManager.getInstance();
                                BlendedAdManager.unPauseAds(mHome14);
                            }
                        } else {
                            // Searching blocks ads until another screen resumes them
                            BlendedAdManager.triggerBlendedInterstitial(mHome14, AdTrigger.BLOCKED_MODE, BlendedAdManager.getInstance());
                            // This flag is what lets the next non-search, non-station, non-map
                            // screen reach unPauseAds above.
                            BlendedAdManager.getInstance().unpaused = true;
                        }
                    }
                }
                return;
            case 14:
                HomeActivity mHome15 = (HomeActivity) this.target;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // The boolean is unboxed directly, so a null value would throw here.
                mHome15.setLoadingState(booleanValue);
                return;
            case 15:
                HomeActivity mHome16 = (HomeActivity) this.target;
                Integer state5 = (Integer) obj;
                // The emitted step state is not read; refreshStepThru works from the view model.
                mHome16.refreshStepThru();
                return;
            case 16:
                HomeActivity mHome17 = (HomeActivity) this.target;
                boolean hasBannerAd = ((Boolean) obj).booleanValue();
                Logger2.log("HomeActivity", "ad setup complete, can show a banner or interstitial");
                // The banner runnable is queued only when setup reports a banner and the splash is
                // not covering the screen; runOnUiThread runs it at once if already on the UI
                // thread.
                if (hasBannerAd && !mHome17.locationController.isLayoutVisible()) {
                    mHome17.runOnUiThread(new HomeActivityRunnable(mHome17, 7));
                    return;
                }
                return;
            case 17:
                HomeActivity mHome18 = (HomeActivity) this.target;
                ClusterState clusterState = (ClusterState) obj;
                Logger2.log("HomeActivity", "from/to Updated");
                // A change is skipped only when both ends are set and equal, so picking the same
                // station as origin and destination logs "skip"; a null origin always proceeds.
                if (clusterState.from == null || !clusterState.from.equals(clusterState.to)) {
                    Logger2.log("HomeActivity", "from/to Updated [" + clusterState.from + "][" + clusterState.to + "]");
                    // The old route result and history are cleared before markers are redrawn, so
                    // a route for the previous ends is not kept.
                    mHome18.routeViewModel.getRouteResult().setValue(null);
                    mHome18.routeViewModel.getHistory().setValue(new ArrayList<>());
                    // Cluster markers are added for both ends; POI markers are added only for ends
                    // that carry a POI.
                    mHome18.mainViewModel.addMapMarker(mHome18, (ServiceRepository) mHome18.routeViewModel.getRouteData().getValue(), clusterState.getFromCluster(), "cluster");
                    mHome18.mainViewModel.addMapMarker(mHome18, (ServiceRepository) mHome18.routeViewModel.getRouteData().getValue(), clusterState.getToCluster(), "cluster");
                    if (!(clusterState.from == null || clusterState.from.poi == null)) {
                        mHome18.mainViewModel.addMapMarker(mHome18, (ServiceRepository) mHome18.routeViewModel.getRouteData().getValue(), clusterState.from.poi.getId(), "poi");
                    }
                    if (!(clusterState.to == null || clusterState.to.poi == null)) {
                        mHome18.mainViewModel.addMapMarker(mHome18, (ServiceRepository) mHome18.routeViewModel.getRouteData().getValue(), clusterState.to.poi.getId(), "poi");
                    }
                    // Updates the from/to display before the station card and route card decisions
                    // below.
                    mHome18.updateFromToUi();
                    // One end chosen: the station card shows it, placed once and then told of the new end
                    if ((clusterState.from == null) != (clusterState.to == null)) {
                        // When the station fragment is already in the bottom sheet, it is
                        // refreshed in place; otherwise a new StationFragment is shown under the
                        // "station" tag.
                        if (mHome18.navigator.isFragmentActive("station") && mHome18.navigator.fragmentManager.findFragmentById(R.id.bottom_sheet_content) instanceof app.departures.StationFragment) {
                            app.departures.StationFragment card = (app.departures.StationFragment) mHome18.navigator.fragmentManager.findFragmentById(R.id.bottom_sheet_content);
                            card.updateSelectedStation();
                            card.observeStationData();
                        } else {
                            mHome18.navigator.showFragment(new app.departures.StationFragment(), 4, "station", 0, 0, 0, 0, null);
                        }
                    }
                    // Card visibility follows the route view model's selection, not the emitted
                    // value: both ends set shows the route card and hides from/to (8 is
                    // View.GONE), no end set shows from/to (0 is View.VISIBLE), and one end set
                    // hides it.
                    ClusterState selectionState = (ClusterState) mHome18.routeViewModel.getSelection().getValue();
                    if (selectionState.getFromCluster() != null && selectionState.getToCluster() != null) {
                        mHome18.showRouteCard();
                        mHome18.setFromToVisibility(8);
                        return;
                    } else if (selectionState.getFromCluster() == null && selectionState.getToCluster() == null) {
                        mHome18.setFromToVisibility(0);
                        return;
                    } else if (selectionState.getFromCluster() == null || selectionState.getToCluster() == null) {
                        mHome18.setFromToVisibility(8);
                        return;
                    } else {
                        return;
                    }
                } else {
                    Logger2.log("HomeActivity", "from and to same, skip");
                    return;
                }
            case 18: {
                final HomeActivity mHome19 = (HomeActivity) this.target;
                Boolean poiLoaded = (Boolean) obj;
                // A false value does nothing; only the true transition starts the upgrade work.
                if (poiLoaded) {
                    Context context = mHome19.getApplicationContext();
                    // Runs once: migrates the legacy favourites files and checks the cached maps
                    if (ShortcutsUpgradeManager.instance == null) {
                        // The static instance is assigned before any work, so later true values in
                        // the same process skip the migration even if it failed partway.
                        ShortcutsUpgradeManager.instance = new ShortcutsUpgradeManager(9);
                        // With a null context the favourites migration is skipped, but the map
                        // cache check below still runs.
                        if (context != null) {
                            // ViewModelProvider with the activity as owner returns the activity's
                            // existing instances, so added shortcuts land in the models the UI
                            // observes.
                            ShortcutViewModel shortcutViewModel = new ViewModelProvider(mHome19).get(ShortcutViewModel.class);
                            RouteViewModel upgradeRouteViewModel = new ViewModelProvider(mHome19).get(RouteViewModel.class);
                            File favouritesFile = context.getFileStreamPath("favourites.json");
                            if (favouritesFile != null && favouritesFile.exists()) {
                                try {
                                    String json;
                                    // A read failure leaves json empty, and new JSONObject("")
                                    // then throws, so the outer catch runs and the file is not
                                    // deleted.
                                    try {
                                        json = DisplayUtils.readStream(context.openFileInput("favourites.json"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        json = "";
                                    }
                                    // Without a favourite_list array nothing is migrated, but the
                                    // file is still deleted below.
                                    JSONArray favourites = new JSONObject(json).optJSONArray("favourite_list");
                                    if (favourites != null) {
                                        for (int n = 0; n < favourites.length(); n++) {
                                            // A non-object entry gives a null favourite, and the
                                            // exception that follows ends the whole migration in
                                            // the outer catch, before the delete.
                                            JSONObject favourite = favourites.optJSONObject(n);
                                            // This loop repeats once per key of the favourite
                                            // object, and every pass reads the same from and to
                                            // entries.
                                            for (int k = 0; k < favourite.length(); k++) {
                                                JSONObject from = favourite.optJSONObject("from");
                                                if (from != null) {
                                                    // A non-numeric id throws NumberFormatException into
                                                    // the outer catch; parsing and re-stringifying also
                                                    // normalises it, so "007" is looked up as "7".
                                                    int fromId = Integer.parseInt(from.optString("id"));
                                                    // The type match ignores case: POI entries become
                                                    // shortcuts keyed to the POI's nearest cluster, and
                                                    // anything else is resolved as a station.
                                                    if (from.optString("type").equalsIgnoreCase("POI")) {
                                                        Poi poi = PlaceLookup.findPoi(context, upgradeRouteViewModel, String.valueOf(fromId));
                                                        if (poi != null) {
                                                            shortcutViewModel.addShortcut(context, new Shortcut(poi.getId(), poi.getName(), poi.getNearestCluster()));
                                                        }
                                                    } else {
                                                        String stationCode = PlaceLookup.findStationCode(context, String.valueOf(fromId));
                                                        // An empty station code means no match, and route
                                                        // data must be loaded before the station can be
                                                        // fetched.
                                                        if (!stationCode.equals("") && upgradeRouteViewModel.getRouteData().getValue() != null) {
                                                            Station station = ((ServiceRepository) upgradeRouteViewModel.getRouteData().getValue()).getStation(stationCode);
                                                            if (station != null) {
                                                                // Station shortcuts use the station id both as their
                                                                // id and as their cluster.
                                                                shortcutViewModel.addShortcut(context, new Shortcut(station.id, station.getName(), station.id));
                                                            }
                                                        }
                                                    }
                                                }
                                                // The destination end follows exactly the same
                                                // POI-or-station rules as the origin end.
                                                JSONObject to = favourite.optJSONObject("to");
                                                if (to != null) {
                                                    int toId = Integer.parseInt(to.optString("id"));
                                                    if (to.optString("type").equalsIgnoreCase("POI")) {
                                                        Poi poi = PlaceLookup.findPoi(context, upgradeRouteViewModel, String.valueOf(toId));
                                                        if (poi != null) {
                                                            shortcutViewModel.addShortcut(context, new Shortcut(poi.getId(), poi.getName(), poi.getNearestCluster()));
                                                        }
                                                    } else {
                                                        String stationCode = PlaceLookup.findStationCode(context, String.valueOf(toId));
                                                        if (!stationCode.equals("") && upgradeRouteViewModel.getRouteData().getValue() != null) {
                                                            Station station = ((ServiceRepository) upgradeRouteViewModel.getRouteData().getValue()).getStation(stationCode);
                                                            if (station != null) {
                                                                shortcutViewModel.addShortcut(context, new Shortcut(station.id, station.getName(), station.id));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The delete is inside the try, so the file is removed only
                                    // once parsing finished without throwing.
                                    if (context.getFileStreamPath("favourites.json").delete()) {
                                        Logger2.log("ShortcutsUpgradeManager", "Old favourites file deleted successfully");
                                    } else {
                                        Logger2.log("ShortcutsUpgradeManager", "ld favourites file failed to delete");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The second legacy file holds tagged home and work places, migrated
                            // to the single home and work shortcuts.
                            File locationsFile = context.getFileStreamPath("favouriteLocations.json");
                            if (locationsFile != null && locationsFile.exists()) {
                                try {
                                    String json;
                                    try {
                                        json = DisplayUtils.readStream(context.openFileInput("favouriteLocations.json"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        json = "";
                                    }
                                    JSONArray locations = new JSONObject(json).optJSONArray("favourite_location_list");
                                    if (locations != null) {
                                        for (int n = 0; n < locations.length(); n++) {
                                            // A non-object list entry throws here, and the outer
                                            // catch below skips this file's deletion.
                                            JSONObject place = locations.optJSONObject(n).optJSONObject("tagged_place");
                                            if (place != null) {
                                                int placeId = Integer.parseInt(place.optString("id"));
                                                // The station code is looked up for every place,
                                                // including POIs, but is used only on the station
                                                // path.
                                                String stationCode = PlaceLookup.findStationCode(context, String.valueOf(placeId));
                                                String locationTag = place.optString("location_tag");
                                                // Unlike the favourites file, this type match is
                                                // case-sensitive.
                                                boolean isPoi = place.optString("type").equals("POI");
                                                Shortcut shortcut;
                                                if (isPoi) {
                                                    Poi poi = PlaceLookup.findPoi(context, upgradeRouteViewModel, String.valueOf(placeId));
                                                    if (poi != null) {
                                                        shortcut = new Shortcut(poi.getId(), poi.getName(), poi.getNearestCluster());
                                                    } else {
                                                        shortcut = null;
                                                    }
                                                } else if (!stationCode.equals("") && upgradeRouteViewModel.getRouteData().getValue() != null) {
                                                    Station station = ((ServiceRepository) upgradeRouteViewModel.getRouteData().getValue()).getStation(stationCode);
                                                    if (station != null) {
                                                        shortcut = new Shortcut(station.id, station.getName(), station.id);
                                                    } else {
                                                        shortcut = null;
                                                    }
                                                } else {
                                                    shortcut = null;
                                                }
                                                // Unresolved places are dropped, and tags other than
                                                // home and work are ignored.
                                                if (shortcut != null) {
                                                    if (locationTag.equals("home")) {
                                                        shortcutViewModel.setHomeShortcut(context, shortcut);
                                                    } else if (locationTag.equals("work")) {
                                                        shortcutViewModel.setWorkShortcut(context, shortcut);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // As above, the file is deleted only when the loop completes
                                    // without an exception.
                                    if (context.getFileStreamPath("favouriteLocations.json").delete()) {
                                        Logger2.log("ShortcutsUpgradeManager", "Old favourites file deleted successfully");
                                    } else {
                                        Logger2.log("ShortcutsUpgradeManager", "ld favourites file failed to delete");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Map cache freshness check: collects the download URLs from the
                        // extra_maps_info remote-config JSON.
                        ArrayList<String> mapUrls = new ArrayList<>();
                        JSONArray extraMaps = JsonHelper.parseArray(context, RemoteConfig.getInstance().getString("extra_maps_info"));
                        if (extraMaps != null) {
                            for (int n = 0; n < extraMaps.length(); n++) {
                                mapUrls.add(extraMaps.optJSONObject(n).optString("download_url"));
                            }
                        }
                        // With no URLs in the remote list the cache is left untouched.
                        if (mapUrls.size() > 0) {
                            OfflineMapCache.getInstance();
                            Logger2.log("h", "checkCacheForFreshness");
                            // Reads the set stored under map_array in the private remote_maps
                            // preferences; 0 is Context.MODE_PRIVATE.
                            for (String cachedUrl : context.getSharedPreferences("remote_maps", 0).getStringSet("map_array", new HashSet<>())) {
                                // Cached URLs missing from the latest list lose both their entry
                                // and their file.
                                if (!mapUrls.contains(cachedUrl)) {
                                    LogHelper.logWrapped("checkCacheForFreshness - cached entry [", cachedUrl, "] isn't in latest json, delete", "h");
                                    OfflineMapCache.removeEntry(context, cachedUrl);
                                    OfflineMapCache.deleteCachedFile(context, cachedUrl);
                                }
                                // Any entry whose file is gone is removed, including one whose
                                // file was just deleted above.
                                if (!OfflineMapCache.hasCachedFile(context, cachedUrl)) {
                                    LogHelper.logWrapped("checkCacheForFreshness - cached entry [", cachedUrl, "] doesn't have a corresponding file, delete", "h");
                                    OfflineMapCache.removeEntry(context, cachedUrl);
                                }
                            }
                        }
                        // When the map setting is on, the shortcut map is loaded and posted, so
                        // observers get it on a later main-thread pass rather than during this
                        // call.
                        if (MapSettings.enabled.get()) {
                            ShortcutViewModel mapShortcutViewModel = new ViewModelProvider(mHome19).get(ShortcutViewModel.class);
                            HashMap shortcutsMap = new HashMap<>();
                            PlaceLookup.loadShortcuts(mHome19, shortcutsMap);
                            mapShortcutViewModel.getShortcutsMap(mHome19).postValue(shortcutsMap);
                        }
                    }
                }
                return;
            }
            case 19:
                HomeActivity mHome20 = (HomeActivity) this.target;
                Boolean dialogIssued = (Boolean) obj;
                // The dialog shows only when one is pending, and the flag is cleared afterwards so
                // a repeat event does not show it again; the emitted value is not read.
                if (((Boolean) mHome20.mainViewModel.getDialogPending().getValue()).booleanValue()) {
                    AppDialogs.showDialog(mHome20);
                    mHome20.mainViewModel.getDialogPending().setValue(false);
                    return;
                }
                return;
            case 20:
                HomeActivity mHome21 = (HomeActivity) this.target;
                JSONObject stepThru = (JSONObject) obj;
                TooltipManager instance2 = TooltipManager.getInstance();
                Button stepThruPrevious = mHome21.stepThruBack;
                Button stepThruNext = mHome21.stepThruForward;
                MainViewModel mainViewModel = mHome21.mainViewModel;
                RouteViewModel routeViewModel2 = mHome21.routeViewModel;
                Logger2.log("c", "showStepThruTooltip");
                // Prefs are initialised before hasUserSeenTooltip is queried below.
                instance2.initPrefs(stepThruPrevious.getContext());
                JSONObject currentStep = (JSONObject) mainViewModel.getStepThruData().getValue();
                // Any running countdown is cancelled first, so each step change restarts the timer
                // and only one timer is live.
                if (instance2.stepThruTimer != null) {
                    instance2.stepThruTimer.cancel();
                }
                // A countdown starts only when the current step has no action, tooltip 5 has not
                // been seen, and a journey with at least one leg exists.
                if (!currentStep.has("action") && !instance2.hasUserSeenTooltip(5)
                        && routeViewModel2.getRouteResult().getValue() != null
                        && ((Journey) routeViewModel2.getRouteResult().getValue()).getLegCount() != 0) {
                    int timeout;
                    // The final leg uses a 3 second countdown, and every other leg uses 30
                    // seconds.
                    if (currentStep.has("is_final_leg") && currentStep.optBoolean("is_final_leg")) {
                        Logger2.log("c", "is showing last leg");
                        timeout = 3000;
                    } else {
                        timeout = 30000;
                    }
                    instance2.stepThruTimer = new StepThruTimer(instance2, timeout, stepThruPrevious, mHome21, stepThruNext);
                    format.LogHelper.logParts("stepThruCountdownTimer start with timer [", timeout, "]", "c");
                    instance2.stepThruTimer.start();
                }
                return;
            default: {
                // Any kind outside 0 to 20 lands here, and the target must be a SplashController.
                SplashController locationController = (SplashController) this.target;
                LocationState locationState = (LocationState) obj;
                Logger2.log("w", "onUserLocationStateChange");
                // Location state is ignored once the splash layout is no longer visible.
                if (locationController.isLayoutVisible()) {
                    // Both a found and a failed lookup set locationResolved, so the icon animation
                    // attempt runs whether or not a location was found.
                    if (locationState == LocationState.FOUND || locationState == LocationState.FAILED) {
                        Logger2.log("w", "onUserLocationStateChange [" + locationState + "]");
                        locationController.locationResolved = true;
                        locationController.tryStartIconAnimation();
                    }
                    // FIND_USER runs a location settings check with an empty settings request and
                    // passes the result to LocationSettingsListener together with the view model,
                    // the activity and the current route data.
                    if (locationState == LocationState.FIND_USER) {
                        MainViewModel locationViewModel = locationController.viewModel;
                        if (locationViewModel != null) {
                            FragmentActivity hostActivity = locationController.activity;
                            if (hostActivity != null) {
                                // The repository is whatever route data is loaded at this moment,
                                // and it is null if none has arrived yet.
                                ServiceRepository repository = (ServiceRepository) new ViewModelProvider(hostActivity).get(RouteViewModel.class).getRouteData().getValue();
                                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                                LocationServices.getSettingsClient(hostActivity).checkLocationSettings(builder.build())
                                        .addOnCompleteListener(new LocationSettingsListener(locationViewModel, hostActivity, repository));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
