/*
 * A single bottom-sheet callback serves five sheets, chosen by kind: 0 step-by-step, 1 route, 2
 * station and 3 search, each with a HomeActivity host, and any other kind with a FragmentNavigator
 * host. State changes and slide positions are published into LiveData on the shared MainViewModel,
 * so observers elsewhere follow each sheet. Some expansions also log analytics and mark the
 * ratings prompt as triggered for the session. onUserDismissed clears route selection or detail
 * sheets. The host's type must match kind, or every callback throws ClassCastException.
 */
package com.melvovio.isubway.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.view.BottomSheetBehaviour;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import app.navigation.MainViewModel;
import app.navigation.RouteDirection;
import app.navigation.ClusterState;
import app.navigation.RouteViewModel;
import countdown.Countdown;
import countdown.CountdownTask;
import app.transit.model.Place;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import log.Logger2;
import ratings.RatingsPrompt;
import app.bridge.dispatch.ActiveStateChecker;
import com.melvovio.view.BottomSheetCallback;

import uk.co.mxdata.madridmetro.R;

public final class SheetCallback extends BottomSheetCallback {
    public final int kind;
    public final Object host;

    /**
     * tag is a field inherited from BottomSheetCallback, not declared here.
     */
    public SheetCallback(int kind, String tag, Object host) {
        this.kind = kind;
        this.host = host;
        this.tag = tag;
    }

    @Override
    public final void onStateChanged(int newState, View view) {
        switch (kind) {
            case 0 -> {
                Logger2.info("HomeActivity", "step state change = " + newState);
                // Entering state 1 turns off dragging of the step sheet.
                if (newState == 1) {
                    ((HomeActivity) host).stepSheetBehavior.setDraggable(false);
                }
                // Both states 3 and 4 mark the ratings prompt, so even reaching state 4 counts.
                if (newState == 4 || newState == 3) {
                    Logger2.info("HomeActivity", "step by step expanded");
                    RatingsPrompt ratingsPrompt = ((HomeActivity) host).appConstants;
                    Logger2.info(RatingsPrompt.TAG, "actionThatTriggersRatingsPromptThisSession");
                    ratingsPrompt.triggeredThisSession = true;
                }
                MainViewModel sharedViewModel = ((HomeActivity) host).mainViewModel;
                if (sharedViewModel.stepSheetState == null) {
                    // Created lazily on the first callback; the initial 5 is replaced at once by
                    // newState.
                    sharedViewModel.stepSheetState = new MutableLiveData<>(5);
                }
                sharedViewModel.stepSheetState.setValue(newState);
            }
            case 1 -> {
                // The analytics event needs the route fragment to be active, but the ratings mark
                // below does not.
                if (newState == 3 && ((HomeActivity) host).navigator.isFragmentActive("route")) {
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_SwipeUp");
                }
                if (newState == 3) {
                    Logger2.info("HomeActivity", "route expanded");
                    RatingsPrompt ratingsPrompt = ((HomeActivity) host).appConstants;
                    Logger2.info(RatingsPrompt.TAG, "actionThatTriggersRatingsPromptThisSession");
                    ratingsPrompt.triggeredThisSession = true;
                }
                ((HomeActivity) host).mainViewModel.getRouteSheetState().setValue(newState);
            }
            case 2 -> {
                if (newState == 3) {
                    if (((HomeActivity) host).navigator.isFragmentActive("station")) {
                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_SwipeUp");
                    }
                }

                // Runs on every state change. For example, if the station sheet reaches 3 while
                // station is not active, setState(5) is requested, yet this call still publishes 3
                // as the station sheet state.
                if (!ActiveStateChecker.isActive(((HomeActivity) host).mainViewModel, "station")) {
                    ((HomeActivity) host).stationSheet.setState(5);
                }
                // State 4 moves focus to sheetLayout.
                if (newState == 4) {
                    ((HomeActivity) host).sheetLayout.requestFocus();
                }

                ((HomeActivity) host).mainViewModel.getStationSheetTop().setValue(view.getTop());
                ((HomeActivity) host).mainViewModel.getStationSheetState().setValue(newState);
            }
            // The search sheet only publishes its state; its visual changes happen in onSlide.
            case 3 -> ((HomeActivity) host).mainViewModel.getSearchSheetState().setValue(newState);
            default -> {
                // Only state 4 triggers navigation back for this kind; other states are ignored.
                if (newState == 4) {
                    // popBackStackImmediate throws IllegalStateException when the fragment manager
                    // cannot act. Any such exception in this block skips every later step,
                    // including clearing readyFlag.
                    try {
                        ((FragmentNavigator) host).fragmentManager.popBackStackImmediate();
                        Logger2.info("f", "navigateBack popped search back stack");
                        // Both the reference and its target are checked before the current
                        // back-stack name is published.
                        if (((FragmentNavigator) host).navigationModelRef != null && ((FragmentNavigator) host).navigationModelRef.get() != null) {
                            ((MainViewModel) ((FragmentNavigator) host).navigationModelRef.get()).getCurrentNameLive().setValue(((FragmentNavigator) host).currentBackStackName());
                        }
                        Logger2.info("f", "navigateBack popped active = " + ((FragmentNavigator) host).currentBackStackName());
                        // detach this callback from the search sheet
                        BottomSheetBehaviour searchSheet = (BottomSheetBehaviour) ((FragmentNavigator) host).searchSheetBehavior;
                        // A copy without this callback replaces the list, so no loop over the old
                        // list has it modified underneath.
                        ArrayList callbacks = new ArrayList<>(searchSheet.callbacks);
                        callbacks.remove(this);
                        searchSheet.callbacks = callbacks;
                        if (((FragmentNavigator) host).routeModelRef.get() != null) {
                            RouteViewModel routeViewModel = (RouteViewModel) ((FragmentNavigator) host).routeModelRef.get();
                            Place pendingPlace = routeViewModel.pendingPlace;
                            // The pending place is used once: it is cleared before being applied.
                            // Direction TO fills the to end; FROM or null fills the from end. The
                            // other end stays as newRoutePoints left it.
                            if (pendingPlace != null) {
                                routeViewModel.pendingPlace = null;
                                RouteDirection direction = (RouteDirection) routeViewModel.getDirection().getValue();
                                ClusterState points = routeViewModel.newRoutePoints();
                                if (direction == RouteDirection.TO) {
                                    points.to = pendingPlace;
                                } else {
                                    points.from = pendingPlace;
                                }
                                routeViewModel.getClusterState().setValue(points);
                            }
                        }
                        // The name on top after the pop decides which sheet reopens; any other
                        // name reopens none.
                        if ("route".equals(((FragmentNavigator) host).currentBackStackName())) {
                            ((FragmentNavigator) host).showRouteSheet();
                        } else if ("station".equals(((FragmentNavigator) host).currentBackStackName())) {
                            ((FragmentNavigator) host).showStationSheet();
                        }
                        ((FragmentNavigator) host).readyFlag = false;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        switch (kind) {
            case 0 -> {
                ((HomeActivity) host).mainViewModel.getStepTop().setValue(bottomSheet.getTop());
                // Created lazily like stepSheetState; the initial 0.0 is overwritten at once.
                if (((HomeActivity) host).mainViewModel.stepSlideOffset == null) {
                    ((HomeActivity) host).mainViewModel.stepSlideOffset = new MutableLiveData<>(0.0f);
                }
                ((HomeActivity) host).mainViewModel.stepSlideOffset.setValue(slideOffset);
            }
            case 1 -> {
                ((HomeActivity) host).mainViewModel.getRouteSlideTop().setValue(bottomSheet.getTop());
                ((HomeActivity) host).mainViewModel.getRouteSlideOffset().setValue(slideOffset);
            }
            case 2 -> {
                ((HomeActivity) host).mainViewModel.getStationSheetTop().setValue(bottomSheet.getTop());
                ((HomeActivity) host).mainViewModel.getStationSlideOffset().setValue(slideOffset);
                RelativeLayout sheet = ((HomeActivity) host).sheetLayout;
                MainViewModel sharedViewModel = ((HomeActivity) host).mainViewModel;
                Logger2.info("g", "startCountdown");
                // forces creation of the countdown handler
                String.valueOf((Handler) Countdown.handler.getValue());
                // Each slide of the station sheet cancels the previous countdown and launches a new
                // one in the view model scope, stored in Countdown.job. The coroutine is cancelled
                // when the view model is cleared.
                if (Countdown.job != null) {
                    Countdown.job.cancel((CancellationException) null);
                }
                Countdown.job = BuildersKt.launch(ViewModelKt.getViewModelScope(sharedViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CountdownTask(sheet, sharedViewModel, null));
            }
            case 3 -> {
                Logger2.info("HomeActivity", "offset = " + slideOffset);
                float offset = slideOffset;
                // Clamping keeps 1 - offset within 1, so alphas stay in range and the margin below
                // never exceeds search_box_margin.
                if (offset < 0) {
                    offset = 0.0f;
                }
                int searchBarMargin = ((HomeActivity) host).getResources().getDimensionPixelSize(R.dimen.search_box_margin);
                // Exact float equality: the bar and shadow hide only at precisely 1.0. At 0.4, for
                // example, they fade to alpha 0.6 while searchInput and backButton show 0.4.
                if (offset != 1.0f) {
                    ((HomeActivity) host).searchBar.setVisibility(View.VISIBLE);
                    ((HomeActivity) host).searchBar.animate().alpha(1.0f - offset).setDuration(0).start();
                    ((HomeActivity) host).searchBarShadow.setVisibility(View.VISIBLE);
                    ((HomeActivity) host).searchBarShadow.animate().alpha(1.0f - offset).setDuration(0).start();
                } else {
                    ((HomeActivity) host).searchBar.setVisibility(View.GONE);
                    ((HomeActivity) host).searchBarShadow.setVisibility(View.GONE);
                }
                // Above 0.75 the back button becomes INVISIBLE, keeping its space while its alpha
                // follows offset; at 0.75 and below both views are GONE.
                if (offset > 0.75) {
                    ((HomeActivity) host).searchIcon.setVisibility(View.VISIBLE);
                    ((HomeActivity) host).backButton.setVisibility(View.INVISIBLE);
                } else {
                    ((HomeActivity) host).searchIcon.setVisibility(View.GONE);
                    ((HomeActivity) host).backButton.setVisibility(View.GONE);
                }
                // The margin shrinks with offset but not below horizontal_half_margin. With
                // search_box_margin at 48 px and offset 0.5 it is 24 px, unless the half margin is
                // larger. Zero duration applies it at once.
                Animation a = new WalkEndViewHolder(((HomeActivity) host), Math.max((int) (searchBarMargin * (1.0f - offset)), ((HomeActivity) host).getResources().getDimensionPixelSize(R.dimen.horizontal_half_margin)), 0);
                a.setDuration(0);
                ((HomeActivity) host).searchField.startAnimation(a);
                ((HomeActivity) host).searchInput.animate().alpha(offset).setDuration(0).start();
                ((HomeActivity) host).searchHint.animate().alpha(1.0f - offset).setDuration(0).start();
                ((HomeActivity) host).backButton.animate().alpha(offset).setDuration(0).start();
                ((HomeActivity) host).searchField.setAlpha(1.0f);

                // Each callback at exactly 1.0 focuses the input and logs the event. Direction
                // FROM gives "where_from"; TO or null gives "where_to".
                if (offset == 1.0f) {
                    ((HomeActivity) host).searchInput.requestFocus();

                    Bundle bundle = new Bundle();
                    bundle.putString("direction", ((HomeActivity) host).routeViewModel.getDirection().getValue() == RouteDirection.FROM ? "where_from" : "where_to");
                    AnalyticsManager.getInstance().logEvent("Search_Stations", bundle);
                }
            }
        }
    }

    @Override
    public final void onUserDismissed() {
        // Kinds 3 and above do nothing on dismissal.
        switch (kind) {
            case 0 -> {
                Logger2.info("HomeActivity", "step thru onHiddenByUser");
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Closed");
                ((HomeActivity) host).routeViewModel.resetSelection();
                // Clears the route result and the from station. fromStation is created first if it
                // is still null, so the null value is always published.
                RouteViewModel routeViewModel = ((HomeActivity) host).routeViewModel;
                routeViewModel.getRouteResult().setValue(null);
                if (routeViewModel.fromStation == null) {
                    routeViewModel.fromStation = new MutableLiveData<>();
                }
                routeViewModel.fromStation.setValue(null);
                ((HomeActivity) host).resetDetailSheet();
            }
            case 1 -> {
                // Dismissing the route sheet also pops the navigator back to its root fragment.
                Logger2.info("HomeActivity", "route onHiddenByUser");
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Closed");
                ((HomeActivity) host).routeViewModel.resetSelection();
                ((HomeActivity) host).navigator.popToRoot();
            }
            case 2 -> {
                Logger2.info("HomeActivity", "station onHiddenByUser");
                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed");
                ((HomeActivity) host).resetDetailSheet();
            }
        }
    }
}
