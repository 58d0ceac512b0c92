/*
 * Handles taps on the station card's controls, and the action code given at construction picks the
 * behaviour. Code 0 logs an analytics event and expands the station bottom sheet, 1 refreshes
 * departures, 2 retries loading station data, and any other code saves the station or its POI as a
 * shortcut. Every branch reads or drives state on the StationFragment it holds, such as its view
 * models, spinning images and the click debouncer shared through mainViewModel.
 */
package app.departures;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.map.DisplayUtils;
import app.shortcuts.Shortcut;
import app.transit.model.Poi;
import model.ServiceRepository;
import model.Station;

public final class DepartureCardClickListener implements View.OnClickListener {
    public final int action;
    public final StationFragment fragment;

    public DepartureCardClickListener(StationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        StationFragment stationFragment = this.fragment;
        switch (i) {
            case 0: {
                int initialState = StationFragment.INITIAL_STATE;
                Bundle bundle = new Bundle();
                bundle.putString("interaction", "button");
                // The station code is added to the event only when both the station info and its
                // station are present; otherwise the event carries just the interaction.
                LineEndViewHolder stationInfo = stationFragment.stationInfoViewModel;
                if (stationInfo != null) {
                    Station station = stationInfo.station;
                    if (station != null) {
                        bundle.putString("identifier", station.code);
                    }
                }

                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards", bundle);
                BottomSheetBehavior bottomSheetBehavior = ((FragmentNavigator) AppHolder.instance.navigator).stationSheetBehavior;
                // In BottomSheetBehavior, state 5 is STATE_HIDDEN and 3 is STATE_EXPANDED, so a
                // hidden sheet stays hidden and any other state is expanded.
                if (bottomSheetBehavior.getState() != 5) {
                    bottomSheetBehavior.setState(3);
                }
                break;
            }
            case 1:
                // Runs only when the shared debouncer allows a click, and registers this click
                // before the work starts, so the next tap is checked against it.
                if (stationFragment.mainViewModel.clickDebouncer.canClick()) {
                    stationFragment.mainViewModel.clickDebouncer.registerClick();
                    stationFragment.lastRefreshTime = System.currentTimeMillis();
                    // The spinner starts before the online check. When offline, no load happens
                    // and the fragment is put into its error state with FALSE.
                    StationFragment.startSpin(stationFragment.refreshButtonImage);
                    if (DisplayUtils.isOnline(stationFragment.getContext())) {
                        LineEndViewHolder stationInfoViewModel = stationFragment.stationInfoViewModel;
                        Context context = stationFragment.getContext();
                        ServiceRepository routeData = (ServiceRepository) stationFragment.routeViewModel.getRouteData().getValue();
                        String code = stationFragment.stationInfoViewModel.station.code;
                        stationInfoViewModel.loadDepartures(context, code, stationFragment);
                    } else {
                        stationFragment.showErrorState(Boolean.FALSE);
                    }
                }
                break;
            case 2:
                // Spins the try-again image, then observes station data again when online;
                // offline, the refresh animations are stopped at once.
                StationFragment.startSpin(stationFragment.tryAgainImage);

                if (DisplayUtils.isOnline(stationFragment.getContext())) {
                    stationFragment.observeStationData();
                } else {
                    stationFragment.stopRefreshAnimations();
                }
                break;
            default:
                if (stationFragment.mainViewModel.clickDebouncer.canClick()) {
                    stationFragment.mainViewModel.clickDebouncer.registerClick();

                    LineEndViewHolder stationInfoViewModel = stationFragment.stationInfoViewModel;
                    String stationName = stationInfoViewModel.station.getName();
                    String stationCode = stationInfoViewModel.station.code;
                    String poiCode;

                    // When a POI is attached, its name and id replace the station's, but the
                    // station code still fills the shortcut's third field. Example: with no POI,
                    // the shortcut is built from the code, the station name and the code again.
                    Poi poi = stationInfoViewModel.poi;
                    if (poi != null) {
                        stationName = poi.getName();
                        poiCode = stationFragment.stationInfoViewModel.poi.getId();
                    } else {
                        poiCode = stationCode;
                    }

                    // Without a context, the debounced click has already been registered but
                    // nothing is saved and no event is logged.
                    if (stationFragment.getContext() != null) {
                        Shortcut shortcut = new Shortcut(poiCode, stationName, stationCode);
                        stationFragment.shortcutViewModel.addShortcut(stationFragment.getContext(), shortcut);
                        // After saving, the station icon and the shortcut button are refreshed,
                        // with the button given TRUE.
                        stationFragment.updateStationIcon();
                        stationFragment.updateShortcutButton(Boolean.TRUE);

                        Bundle bundle = new Bundle();
                        bundle.putString("identifier", stationFragment.stationInfoViewModel.station.code);

                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_AddShortcut", bundle);
                    }
                }
        }
    }
}
