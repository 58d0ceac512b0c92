/*
 * Shows the step-by-step panel of a route. onCreateView turns the route's leg JSON into a list of
 * start, transit and final leg models, stores it in the activity-scoped step data, and hands it to
 * a pager. The pager's pages, the buttons and the tab indicator all lead into selectStep.
 * selectStep keeps the shared view model's current step, previous step, step count and
 * selected-leg JSON in line with the pager. adjustPeekHeight sizes the sheet and the pager panel
 * from the shared peek height.
 */
package app.journey;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RouteSegment;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.app.NavigatorTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

import app.AppHolder;
import app.about.ChangeObserver;
import app.bridge.dispatch.ActiveStateChecker;
import app.map.DisplayUtils;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.transit.model.Journey;
import log.Logger2;
import model.ServiceRepository;
import review.ReviewResultHandler;
import com.google.android.material.tabs.TabLayoutMediator;
import theme.ThemeColors;

/**
 * Step through panel shown over the map for the legs of a route.
 */
public class RouteStepFragment extends Fragment {

    //region Variables

    /**
     * The View pager.
     */
    public ViewPager2 stepPager;
    /**
     * The Page indicator.
     */
    public TabLayout pageIndicator;

    /**
     * The Step through sheet.
     */
    public LinearLayout stepThroughSheet;
    /**
     * The Pager panel.
     */
    public RelativeLayout pagerPanel;

    /**
     * The Previous button.
     */
    public ImageButton previousButton;
    /**
     * The Next button.
     */
    public ImageButton nextButton;
    /**
     * The Restart button.
     */
    public ImageButton restartButton;

    /**
     * The View model.
     */
    public MainViewModel stepState;
    /**
     * The Route view model.
     */
    public RouteViewModel routeViewModel;
    /**
     * The Step data.
     */
    public StepDataViewModel stepData;

    /**
     * The constant INITIAL_POSITION.
     */
    public static final int INITIAL_POSITION = 0;

    /**
     * The Pager adapter.
     */
    public StepPagerAdapter pagerAdapter;

    //endregion
    //region Fragment Implementation

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching, because the fragment framework adds it to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_route_step_pager, container, false);

        Logger2.debug("q0", "onCreateView");

        // Get View Models
        stepState = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        // These view models come from the activity, so they are shared with other fragments of the
        // same activity rather than owned by this one.
        routeViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        stepData = new ViewModelProvider(getActivity()).get(StepDataViewModel.class);
        // Both step values start at 0 each time the view is created, so selectStep treats the
        // first page as already current.
        stepState.getPreviousStep().setValue(INITIAL_POSITION);
        stepState.getCurrentStep().setValue(INITIAL_POSITION);

        // Find Views
        stepThroughSheet = view.findViewById(R.id.step_through_sheet);
        pagerPanel = view.findViewById(R.id.pager_panel);
        previousButton = view.findViewById(R.id.leg_button_previous);
        // Each button gets a listener holding this fragment and a code: 0 for previous, 1 for next
        // and 2 for restart.
        previousButton.setOnClickListener(new StepClickListener2(this, 0));
        getResources();
        // The icon is tinted with a colour resolved from the theme attribute. SRC_IN keeps the
        // icon's shape and replaces only its colour.
        previousButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorPrimaryOnBackground, -16777216), PorterDuff.Mode.SRC_IN);
        nextButton = view.findViewById(R.id.leg_button_next);
        nextButton.setOnClickListener(new StepClickListener2(this, 1));
        getResources();
        nextButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorPrimaryOnBackground, -16777216), PorterDuff.Mode.SRC_IN);
        restartButton = view.findViewById(R.id.leg_button_restart);
        restartButton.setOnClickListener(new StepClickListener2(this, 2));
        getResources();
        restartButton.setColorFilter(ThemeColors.resolveColor(getContext(), R.attr.colorPrimaryOnBackground, -16777216), PorterDuff.Mode.SRC_IN);
        pageIndicator = view.findViewById(R.id.page_indicator);
        stepPager = view.findViewById(R.id.step_pager);

        stepState.getPreviousStep().setValue(INITIAL_POSITION);
        // The callback is registered before the adapter is set, so both swipes and programmatic
        // page changes reach selectStep.
        stepPager.registerOnPageChangeCallback(new StepPageChangeListener(this));

        // Journey data
        Journey journey = (Journey) routeViewModel.getRouteResult().getValue();
        // Without a route result there is nothing to step through, so an error is logged and the
        // fragment is popped off the back stack.
        if (journey != null) {
            RouteViewModel routes = routeViewModel;
            JSONArray legArray = journey.getLegList();
            ArrayList<RouteLeg2> legs = new ArrayList<>();
            stepData.routeJson = legArray;
            if (legArray != null) {
                // Number of walking legs seen so far
                int walkCount = 0;
                // Each JSON leg yields one page, and the last one also yields a final page, so n
                // legs give n + 1 pages. A single-leg route gives a start page and a final page.
                for (int index = 0; index < legArray.length(); index++) {
                    JSONObject legJson = legArray.optJSONObject(index);
                    RouteSegment segment = new RouteSegment(legJson, 1);
                    // The first leg always becomes the start page, whatever its mode.
                    if (index == 0) {
                        StartLeg startLeg = new StartLeg();
                        startLeg.walking = false;
                        startLeg.fromId = segment.getFromId();
                        startLeg.toId = segment.getToId();
                        // If the selected leg (advertising) is null or has no code, the comparison throws. The
                        // exception is caught and the start leg stays unselected.
                        try {
                            if (segment.getCode().equals(routes.advertising.getServiceCode())) {
                                startLeg.selected = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject start = legJson.optJSONObject("start");
                        // Origin and destination names are resolved through the current service
                        // repository.
                        startLeg.startName = segment.getOrigin((ServiceRepository) routes.getServiceRepository().getValue());
                        startLeg.latitude = start.optString("geo_lat");
                        startLeg.longitude = start.optString("geo_long");
                        JSONObject end = legJson.optJSONObject("end");
                        startLeg.endName = segment.getDestination((ServiceRepository) routes.getServiceRepository().getValue());
                        if (legJson.has("service")) {
                            startLeg.service = legJson.optJSONObject("service");
                        }
                        // When the leg carries no service object, the service is looked up by its
                        // service code in the repository instead.
                        if (startLeg.service == null) {
                            String serviceCode = legJson.optString("service_code");
                            startLeg.service = ((ServiceRepository) routes.getServiceRepository().getValue()).getService(serviceCode).json;
                        }
                        startLeg.mode = legJson.optString("mode");
                        startLeg.cluster = start.optString("code");
                        startLeg.legIndex = index;
                        // Only walks that are not transfers count as walking. Such a start leg
                        // takes the end stop's code when the start has none, and it increments
                        // walkCount.
                        if (segment.isWalking() && !segment.isTransfer()) {
                            if (startLeg.cluster.length() == 0) {
                                startLeg.cluster = end.optString("code");
                            }
                            startLeg.walking = true;
                            walkCount++;
                        }
                        legs.add(startLeg);
                    } else {
                        TransitLeg transitLeg = new TransitLeg();
                        transitLeg.walking = false;
                        transitLeg.fromId = segment.getFromId();
                        transitLeg.toId = segment.getToId();
                        // A transit leg is marked selected when its code contains the advertised
                        // service code. This is checked only when an advertising object is set.
                        if (routes.advertising != null && segment.getCode().contains(routes.advertising.getServiceCode())) {
                            transitLeg.selected = true;
                        }
                        JSONObject start = legJson.optJSONObject("start");
                        transitLeg.lineName = segment.getOrigin((ServiceRepository) routes.getServiceRepository().getValue());
                        JSONObject end = legJson.optJSONObject("end");
                        transitLeg.destination = segment.getDestination((ServiceRepository) routes.getServiceRepository().getValue());
                        // The cluster is the end stop's code, falling back to the start stop's
                        // code when the end has none.
                        if ((transitLeg.clusterCode = end.optString("code")).length() == 0) {
                            transitLeg.clusterCode = start.optString("code");
                        }
                        if (legJson.has("service")) {
                            transitLeg.service = legJson.optJSONObject("service");
                        }
                        if (transitLeg.service == null) {
                            String serviceCode = legJson.optString("service_code");
                            transitLeg.service = ((ServiceRepository) routes.getServiceRepository().getValue()).getService(serviceCode).json;
                        }
                        transitLeg.mode = legJson.optString("mode");
                        transitLeg.legIndex = index;
                        // Subtracting earlier walks gives the schematic leg number. For walk,
                        // ride, walk, ride, the second ride has index 3, walkCount 2 and so
                        // arrayIndex 1.
                        transitLeg.arrayIndex = index - walkCount;
                        if (segment.isWalking() && !segment.isTransfer()) {
                            transitLeg.walking = true;
                            if (transitLeg.clusterCode.length() == 0) {
                                // If both ends lack a code, the end code of the raw array's leg at
                                // arrayIndex is used.
                                transitLeg.clusterCode = legArray.optJSONObject(transitLeg.arrayIndex).optJSONObject("end").optString("code");
                            }
                            walkCount++;
                        }
                        legs.add(transitLeg);
                    }
                    // The final page reuses the last leg's segment and its end stop. For example,
                    // a three-leg route adds it while index is 2, right after that leg's own page.
                    if (index == legArray.length() - 1) {
                        FinalLeg finalLeg = new FinalLeg();
                        finalLeg.walking = false;
                        finalLeg.fromId = segment.getFromId();
                        finalLeg.toId = segment.getToId();
                        // The final leg is marked selected only while the route is active.
                        if (routes.active) {
                            finalLeg.selected = true;
                        }
                        JSONObject end = legJson.optJSONObject("end");
                        finalLeg.latitude = end.optString("geo_lat");
                        finalLeg.longitude = end.optString("geo_long");
                        finalLeg.legIndex = index;
                        finalLeg.stationName = segment.getDestination((ServiceRepository) routes.getServiceRepository().getValue());
                        finalLeg.cluster = end.optString("code");
                        if (segment.isWalking() && !segment.isTransfer()) {
                            finalLeg.walking = true;
                            if (finalLeg.cluster.length() == 0) {
                                // For a walking final leg with no end code, the start stop's code
                                // is used instead.
                                finalLeg.cluster = legJson.optJSONObject("start").optString("code");
                            }
                        }
                        legs.add(finalLeg);
                    }
                }
            }
            // The list is stored before the adapter is created, because the adapter's item count
            // reads it.
            stepData.legs = legs;

            // Set up Adapters
            pagerAdapter = new StepPagerAdapter(this);
            stepPager.setAdapter(pagerAdapter);
            pageIndicator.setTabGravity(TabLayout.GRAVITY_CENTER);

            // Make initial Tab selection
            if (routeViewModel.active) {
                // An active route opens on the final page, which is the last index of the leg
                // list.
                selectStep(stepData.legs.size() - 1);
            } else {

                // Go through the legs and select the ones marked as selected.
                for (int index = 0; index < stepData.legs.size(); index++) {
                    // Every selected start or transit leg is selected in turn, so the last
                    // selected one in the list stays shown. Selected final legs are passed over
                    // here.
                    RouteLeg2 leg = stepData.legs.get(index);
                    if (leg.selected) {
                        if (leg instanceof StartLeg) {
                            selectStep(0);
                        } else {
                            if (leg instanceof TransitLeg) {
                                selectStep(index);
                            }
                        }
                    }
                }
            }
            // Attaching the mediator links the tab indicator to the pager, with one tab per page.
            TabLayoutMediator mediator = new TabLayoutMediator(pageIndicator, stepPager, new ReviewResultHandler(11));
            mediator.attach();
        } else {
            Logger2.error("q0", "route was null");
            ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
        }

        // Update if peek height changed programmatically elsewhere
        stepState.getPeekHeight().observe(getViewLifecycleOwner(), new ChangeObserver(this, 5));

        // Space between the pages
        stepPager.setPageTransformer(new MarginPageTransformer((int) DisplayUtils.dpToPx(24.0F)));

        // Sizes the sheet for the current peek height before the view is returned.
        adjustPeekHeight();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.debug("q0", "onResume "+"active["+(String) stepState.getActiveState().getValue()+"]");

        // Process state
        String newState="stepthrough";
        // The leg is republished and the analytics event logged only when the shared state check
        // passes for the step-through state.
        if (ActiveStateChecker.isActive(stepState, newState)) {

            // Set schematic and marker
            adjustPeekHeight();
            if (stepData.legs != null) {
                // Publishes the JSON of the page the pager currently shows, so returning to the
                // fragment restores the map's selected leg.
                stepState.getSelectedLeg().setValue(stepData.legs.get(stepPager.getCurrentItem()).toJson());
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep");
            }

        }

    }

    //endregion
    //region Steps

    /**
     * Selects the given step: updates the buttons, the map and the pager.
     *
     * @param position the position
     */
    public final void selectStep(int position) {

        // Update buttons
        if (position == 0) {
            // INVISIBLE keeps the button's space so the row does not shift, whereas the restart
            // button below uses GONE and frees its space.
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
        // On the last page, next is hidden and restart is shown. With 4 pages this happens at
        // position 3.
        if (position == pagerAdapter.getItemCount() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.GONE);
        }

        // Update the route on the map
        Logger2.debug("q0", "updateRouteOnMap [" + position + "] prev-pre[" + stepState.getPreviousStep().getValue() + "]");
        MainViewModel state = stepState;
        // The step count live value is created on first use and then set to the number of legs on
        // every call.
        if (state.stepCount == null) {
            state.stepCount = new MutableLiveData<>(Integer.valueOf(0));
        }
        state.stepCount.setValue(stepData.legs.size());
        Integer current = (Integer) stepState.getCurrentStep().getValue();
        // The previous step is overwritten only when the position really changes. A repeat call
        // for the same page, such as one from onPageSelected after the pager moves, keeps the
        // earlier value and does not log the completion event again.
        boolean changed = current == null || current != position;
        if (changed) {
            stepState.getPreviousStep().setValue(current);
        }
        stepState.getCurrentStep().setValue(position);
        // The leg is read by position, so position must lie within the leg list.
        stepState.getSelectedLeg().setValue(stepData.legs.get(position).toJson());
        Logger2.debug("q0", "updateRouteOnMap " + "prev[" + stepState.getPreviousStep().getValue() + "] "+"new[" + stepState.getCurrentStep().getValue() + "]");
        // When the pager already shows this page, the call has no effect, because ViewPager2
        // ignores a move to the current item while it is idle.
        stepPager.setCurrentItem(position);

        // Log analytics event when the last step is shown
        if (changed && position == pagerAdapter.getItemCount() - 1) {
            // This is logged only on arriving at the last page, not on a repeated selection of it.
            AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Complete");
        }
    }

    /**
     * Adjust peek height.
     */
    public final void adjustPeekHeight() {
        // Set Behaviour height
        final int peek = (int) getResources().getDimension(R.dimen.routing_step_thru_peek_height);
        final int StepThruPeekHeight;
        // The step-through sheet peeks a fixed dimension above the shared peek height. For
        // example, 200 px plus 120 px gives 320 px, and that total is also published to the view
        // model.
        StepThruPeekHeight = ((Integer) stepState.getPeekHeight().getValue()) + peek;
        format.LogHelper.logParts("onPeekHeightChanged step thru[", StepThruPeekHeight, "]", "q0");
        stepState.getStepThroughPeekHeight().setValue(StepThruPeekHeight);
        ViewGroup.LayoutParams sheetParams = stepThroughSheet.getLayoutParams();

        // The sheet's height is that total less one vertical margin, for example 320 − 16 = 304
        // px.
        sheetParams.height = StepThruPeekHeight - getResources().getDimensionPixelSize(R.dimen.vertical_margin);

        stepThroughSheet.setLayoutParams(sheetParams);

        // Set RelativeLayout margin
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerPanel.getLayoutParams();
        // The pager panel's bottom margin is the shared peek height plus one vertical margin, for
        // example 200 + 16 = 216 px.
        layoutParams.bottomMargin = ((Integer) stepState.getPeekHeight().getValue()) + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        pagerPanel.setLayoutParams(layoutParams);

        FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
        // A navigator task is posted on the navigator's handler with a 400 ms delay, so it runs
        // later rather than during this call.
        navigator.handler.postDelayed(new NavigatorTask(navigator, 3), 400L);

    }

    //endregion
}
