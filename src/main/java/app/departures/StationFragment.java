/*
 * Shows the selected station's card in a bottom sheet: the station name with a shortcut badge, a
 * "nearest station to" label for a point of interest, badges for the lines that serve it, and a
 * departures area with loading shimmer and error panels. onCreateView binds the views and takes
 * view models shared across the activity, plus one station model scoped to this fragment. It then
 * registers LiveData observers that call back into the update methods here. updateSelectedStation
 * resolves the station from the route selection and builds the line views, then updatePeekHeight
 * publishes the measured sheet heights to MainViewModel. onSlideOffset reshapes the header as the
 * sheet is dragged.
 */
package app.departures;

import format.LogHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.dispatch.ActiveStateChecker;
import app.AppHolder;
import app.map.DisplayUtils;
import app.map.MapManager;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.search.GlobalLayoutListener;
import app.shortcuts.ShortcutViewModel;
import app.transit.model.ClusterGroup;
import app.transit.model.ClusterGroupComparator;
import app.transit.model.Place;
import app.transit.model.ServiceGroupEntry;
import app.map2.MarkerIconFactory;
import log.Logger2;
import model.Service;
import model.ServiceRepository;
import model.Station;
import perf.PerformanceTracer;

import com.facebook.shimmer.ShimmerDrawable;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.view.BottomSheetBehaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import uk.co.mxdata.madridmetro.R;

/**
 * Acts as a StationListener: observeStationData hands this fragment to loadNearestPoi as the
 * object that receives the result.
 */
public class StationFragment extends Fragment implements StationListener {

    public long lastRefreshTime = 0;
    public static final int INITIAL_STATE = 0;

    /**
     * These four view models are taken from the activity in onCreateView, so other fragments of
     * the same activity read and write the same instances.
     */
    public RouteViewModel routeViewModel;
    public MainViewModel mainViewModel;
    /**
     * Scoped to this fragment rather than the activity, so the station and poi it holds are kept
     * separately for each fragment instance and are not seen by other screens.
     */
    public LineEndViewHolder stationInfoViewModel;
    public ShortcutViewModel shortcutViewModel;
    public MapManager sheetHelper;
    public ClusterGroupBuilder lineViewFactory;

    public TextView stationNameView;
    public TextView nearestToView;
    public TextView departuresHintView;
    public RelativeLayout peekPanel;
    public RelativeLayout refreshButton;
    public RelativeLayout infoContent;
    public LinearLayout stationPanelLayout;
    public LinearLayout linePanel;
    public LinearLayout nearestPoiLayout;
    public TextView refreshButtonHint;
    public ImageView refreshButtonImage;

    /**
     * Created together with the fragment and cancelled in onDestroy; a java.util.Timer cannot
     * schedule new tasks after cancel, so it is only usable until onDestroy has run.
     */
    public final Timer refreshTimer = new Timer();
    public TimerTask boardRefreshTask;

    public int refreshIntervalSeconds = 5;

    /**
     * Receives the sheet's slide offset and returns at once when no station is resolved, so an
     * empty card is never animated. Header changes apply only for offsets from 0 to 1, while the
     * line-panel toggle below runs for any offset.
     */
    public final void onSlideOffset(float slideOffset) {
        Station station = stationInfoViewModel.station;
        if (station == null) {
            return;
        }

        // Offsets outside 0..1 skip the header scaling and fading but still reach the sheet-state
        // block at the end.
        if (slideOffset >= 0 && slideOffset <= 1) {
            //Title
            stationNameView.setScaleX(0.8f + slideOffset * 0.2f);
            stationNameView.setScaleY(0.8f + slideOffset * 0.2f);
            // The pivot sits on the leading edge so the title shrinks toward its start; in
            // right-to-left layouts that edge is the right side, hence the view width.
            stationNameView.setPivotX(0);
            if(DisplayUtils.isRtl()) {
                stationNameView.setPivotX(stationNameView.getWidth());
            }

            //Content
            final int departuresHintHeight = departuresHintView.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoContent.getLayoutParams() ;
            int m = (int) -(departuresHintHeight * slideOffset);
            params.setMargins(0, m, 0, 0);

            //Hint

            ServiceRepository repository = routeViewModel.getRouteData().getValue();

            // Alpha falls from 0.7 at offset 0 to zero at offset 0.7. From 0.8 upward the hint is
            // also set to GONE below.
            final float hintAlpha = 0.7f - slideOffset;
            departuresHintView.setAlpha(hintAlpha);
            // The hint starts half a vertical margin above its place at offset 0 and slides down
            // to translation 0 at offset 1.
            departuresHintView.setTranslationY(-(1-slideOffset) * getResources().getDimensionPixelSize(R.dimen.vertical_half_margin));

            if(slideOffset >= 0.8){
                departuresHintView.setVisibility(View.GONE);
            } else {
                departuresHintView.setVisibility(View.VISIBLE);
            }
        }

        // The LiveData value is unboxed to int, so the sheet state must already hold a value
        // before any slide callback arrives.
        int sheetState = mainViewModel.getSheetState().getValue();
        // When the sheet state is 1, the line panel and shortcut button are left as they are.
        if (sheetState != 1) {
            // The threshold 0.75 sits below the hint's 0.8 cut-off. Near full expansion the line
            // badges give way to the add-shortcut button, and below it the badges return and the
            // button hides.
            if (slideOffset >= 0.75) {
                //Do the stuff you would do if the bottom sheet was expanded...
                syncRouteState();
                linePanel.setVisibility(View.GONE);
                updateShortcutButton(true);
            } else {
                linePanel.setVisibility(View.VISIBLE);
                updateShortcutButton(false);
            }
        }
    }

    /**
     * Swaps the observer on the station LiveData and then asks the view model for the nearest
     * point of interest of the current station.
     */
    public final void observeStationData(){
        ServiceRepository repository = routeViewModel.getRouteData().getValue();

        // Removing the old observers first means repeated calls leave one observer attached, not a
        // growing stack of them.
        stationInfoViewModel.getStationLiveData().removeObservers(getViewLifecycleOwner());
        stationInfoViewModel.getStationLiveData().observe(getViewLifecycleOwner(), new BoardObserver(this, 4));

        // The nearest-POI lookup needs a station code, so it is skipped until
        // updateSelectedStation has resolved a station.
        if(stationInfoViewModel.station != null){
            stationInfoViewModel.loadNearestPoi(getContext(), stationInfoViewModel.station.code, this);
        }
    }

    /**
     * One kept instance, so updateSelectedStation can remove it before adding it again; a new
     * instance on each call could not be matched for removal.
     */
    public final BoardObserver stationObserver = new BoardObserver(this, 3);

    public View routeSchematicFade;

    public RecyclerView departuresRecycler;
    public DepartureAdapter departuresAdapter;
    public ShimmerFrameLayout departureShimmerContainer;
    public Button addShortcutButton;

    public RelativeLayout departureErrorLayout;
    public ImageView departureErrorImage;
    public TextView departureErrorTitle;
    public TextView departureErrorMessage;
    public TextView tryAgainText;
    public ImageView tryAgainImage;
    public RelativeLayout tryAgainButton;

    /**
     * Rotates the image one full turn every 1000 ms, at an even speed and without end. The pivot
     * uses the image's current size in pixels, so calling this before layout puts the pivot at
     * 0,0. The spin is wound down by stopRefreshAnimations.
     */
    public static void startSpin(ImageView image){
        Animation anim = new RotateAnimation(0f, 360f, image.getWidth() / 2, image.getHeight() / 2);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        image.startAnimation(anim);
    }

    /**
     * Order matters here: view models must exist before the adapter and observers that take them.
     * The initial state shows the shimmer and hides the list, and showErrorState runs before
     * updateSelectedStation fills the header. updatePeekHeight runs last, once the views are
     * bound.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_station, parent, false);

        Logger2.info("i", "onCreateView");
        // ViewModelProvider on the activity returns the instance already shared with other
        // fragments; the station model on the next lines is keyed to this fragment instead.
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        routeViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        shortcutViewModel = new ViewModelProvider(getActivity()).get(ShortcutViewModel.class);
        stationInfoViewModel = new ViewModelProvider(this).get(LineEndViewHolder.class);

        sheetHelper = new MapManager();
        lineViewFactory = new ClusterGroupBuilder();

        stationNameView = view.findViewById(R.id.selected_station_name);

        departureShimmerContainer = view.findViewById(R.id.departure_shimmer_view_container);
        stationPanelLayout = view.findViewById(R.id.station_panel_layout);

        departuresHintView = view.findViewById(R.id.station_info_departures_hint);
        // Each clickable view gets its own DepartureCardClickListener built with this fragment and
        // a different integer.
        departuresHintView.setOnClickListener(new DepartureCardClickListener(this, 0));

        refreshButtonImage = view.findViewById(R.id.departure_refresh_button_image);
        refreshButtonHint = view.findViewById(R.id.departure_refresh_button_hint);
        refreshButton = view.findViewById(R.id.departure_refresh_button);
        // The refresh button starts hidden; showErrorState also hides it every time it runs.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new DepartureCardClickListener(this, 1));

        // The navigator and its sheet behaviour are cast to concrete types, so the app's navigator
        // must be a FragmentNavigator whose home sheet behaviour is a BottomSheetBehaviour, or
        // this throws a ClassCastException.
        BottomSheetBehaviour bottomSheetBehaviour = (BottomSheetBehaviour) ((FragmentNavigator) AppHolder.instance.navigator).homeSheetBehavior;
        bottomSheetBehaviour.isStationSheet = true;

        departuresAdapter = new DepartureAdapter(getContext(), routeViewModel, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        departuresRecycler = view.findViewById(R.id.departures_recycler_view);
        departuresRecycler.setLayoutManager(layoutManager);
        departuresRecycler.setAdapter(departuresAdapter);
        departuresRecycler.setNestedScrollingEnabled(true);

        // The divider decoration follows the layout manager's orientation and draws the
        // hidden_divider drawable between rows.
        DividerItemDecoration dividerItemDecoration = new DepartureItemDecoration(this, departuresRecycler.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(getContext().getDrawable(R.drawable.hidden_divider));
        departuresRecycler.addItemDecoration(dividerItemDecoration);

        routeSchematicFade = view.findViewById(R.id.route_schematic_fade);

        nearestPoiLayout = view.findViewById(R.id.nearest_poi_layout);
        TextView nearestPoiImage = view.findViewById(R.id.station_nearest_poi_image);
        nearestToView = view.findViewById(R.id.selected_station_nearest_to);
        linePanel = view.findViewById(R.id.station_line_panel);
        infoContent = view.findViewById(R.id.station_info_content);
        peekPanel = view.findViewById(R.id.station_peek_panel);

        // Observers tied to the view lifecycle owner stop when the view is destroyed, so they
        // cannot touch views that no longer exist.
        mainViewModel.getStationChanges().observe(getViewLifecycleOwner(), new BoardObserver(this, 0));

        ServiceRepository repository = routeViewModel.getRouteData().getValue();

        departuresHintView.setVisibility(View.VISIBLE);

        // Start the shimmer only if it isn't running yet and the drawable is attached
        if (!departureShimmerContainer.isShimmerStarted()) {
            departureShimmerContainer.startShimmer();
        }
        // Until departures arrive, only the shimmer placeholder shows; the list and its fade stay
        // hidden.
        departureShimmerContainer.setVisibility(View.VISIBLE);
        departuresRecycler.setVisibility(View.GONE);
        routeSchematicFade.setVisibility(View.GONE);

        departureErrorLayout = view.findViewById(R.id.departure_error_layout);
        departureErrorImage = view.findViewById(R.id.departure_error_image);
        departureErrorTitle = view.findViewById(R.id.departure_error_title);
        departureErrorMessage = view.findViewById(R.id.departure_error_message);
        tryAgainButton =  view.findViewById(R.id.departures_try_again_button);
        tryAgainText = view.findViewById(R.id.departures_try_again_text);
        tryAgainImage = view.findViewById(R.id.departures_try_again_image);
        tryAgainButton.setOnClickListener(new DepartureCardClickListener(this, 2));
        // The shortcut map observed here is the same map that updateStationIcon,
        // updateShortcutButton and onResume read and cast to HashMap.
        shortcutViewModel.getShortcutsMap(getContext()).observe(getViewLifecycleOwner(), new BoardObserver(this, 1));

        addShortcutButton = view.findViewById(R.id.station_add_shorcut);
        addShortcutButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.icon_add_shortcut_tint), null, null, null);
        addShortcutButton.setVisibility(View.GONE);
        addShortcutButton.setOnClickListener(new DepartureCardClickListener(this, 3));

        // Called with false, this clears the list and shows the offline panel if there is no
        // connection. Otherwise it changes nothing more, so the shimmer set up above keeps
        // running.
        showErrorState(false);

        // When route data has not loaded yet, this only attaches stationObserver and returns,
        // leaving the header empty.
        updateSelectedStation();

        // The sheet-state observer is added only after the header is filled.
        mainViewModel.getSheetState().observe(getViewLifecycleOwner(), new BoardObserver(this, 2));

        // Heights read before the first layout pass are zero, and the guards in updatePeekHeight
        // then skip publishing. The global layout listener added next is called by the view tree
        // after layout.
        updatePeekHeight();

        view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, view, 2));
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(refreshTimer != null)
            refreshTimer.cancel();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume(){
        // Logs the station-card analytics event only while the active screen is the station
        // screen; other screens resuming this fragment log nothing.
        super.onResume();

        if(mainViewModel != null && mainViewModel.getActiveScreen().getValue() != null) {
            Logger2.info("i", "onResume active[" + mainViewModel.getActiveScreen().getValue() + "]");
            if(ActiveStateChecker.isActive(mainViewModel, "station")){
                updatePeekHeight();

                // Without both view models no event is logged, although the peek height has
                // already been updated.
                if (shortcutViewModel == null || stationInfoViewModel == null) {
                    return;
                }

                // The bundle gets an identifier only when a station code exists, and gets the
                // is_shortcut and meta keys only when a POI is set.
                Bundle android = new Bundle();
                if (stationInfoViewModel.station != null && stationInfoViewModel.station.code != null) {
                    android.putString("identifier", stationInfoViewModel.station.code);
                }
                if (stationInfoViewModel.poi != null && getContext() != null) {
                    ShortcutViewModel shortcutViewModel = this.shortcutViewModel;
                    Context context = getContext();
                    // The shortcut LiveData must already hold a map here; the POI counts as a
                    // shortcut when its id is a key in that map.
                    HashMap shortcutMap = (HashMap) shortcutViewModel.getShortcutsMap(context).getValue();
                    String poiId = stationInfoViewModel.poi.getId();
                    boolean isShortcut = shortcutMap.containsKey(poiId);
                    android.putBoolean("is_shortcut", isShortcut);
                    android.putString("meta", "POI");
                }

                AnalyticsManager.getInstance().logEvent("CardView_StationInfo", android);
            }
        }
    }

    /**
     * Always empties the departures list, hides the refresh button and winds down the spinners
     * first. The offline panel takes precedence over the no-departures panel. The argument is an
     * object Boolean that is unboxed, so a null argument throws.
     */
    public final void showErrorState(Boolean showNoDepartures){
        ServiceRepository repository = routeViewModel.getRouteData().getValue();
        departuresAdapter.groups.clear();
        departuresAdapter.notifyDataSetChanged();
        refreshButton.setVisibility(View.GONE);
        stopRefreshAnimations();

        // Without a context the connection check is skipped and only the no-departures branch can
        // still run.
        if(getContext() != null) {
            Context context = getContext();
            if (!DisplayUtils.isOnline(context)) {
                //No internet
                departureShimmerContainer.stopShimmer();
                departureShimmerContainer.setVisibility(View.GONE);
                departuresRecycler.setVisibility(View.GONE);
                routeSchematicFade.setVisibility(View.GONE);
                departureErrorImage.setImageDrawable(getContext().getDrawable(R.drawable.icon_no_data));
                departureErrorTitle.setText(R.string.no_internet_connection);
                departureErrorMessage.setText(R.string.no_internet_connection_message_departures);
                departureErrorLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Only reached while online, or when no context is available; the no-departures panel
        // replaces the shimmer and the list.
        if(showNoDepartures){
            refreshButton.setVisibility(View.GONE);

            departureShimmerContainer.stopShimmer();
            departureShimmerContainer.setVisibility(View.GONE);
            departuresRecycler.setVisibility(View.GONE);
            routeSchematicFade.setVisibility(View.GONE);
            departureErrorImage.setImageDrawable(getContext().getDrawable(R.drawable.icon_time));
            departureErrorTitle.setText(R.string.no_departures);
            // Without a resolved station the message text keeps whatever it held before.
            if(stationInfoViewModel.station != null) {
                departureErrorMessage.setText(getString(R.string.no_departures_message, stationInfoViewModel.station.getName()));
            }
            tryAgainText.setText(R.string.deep_link_not_handled_update);
            departureErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Setting the repeat count to 1 turns an endless spin into a finite one, so the rotation runs
     * out on its own instead of stopping mid-turn.
     */
    public final void stopRefreshAnimations(){
        if(refreshButtonImage != null) {
            if (refreshButtonImage.getAnimation() != null) {
                refreshButtonImage.getAnimation().setRepeatCount(1);
            }
        }
        if(tryAgainImage != null) {
            if (tryAgainImage.getAnimation() != null) {
                tryAgainImage.getAnimation().setRepeatCount(1);
            }
        }
    }

    /**
     * Reads the from/to selection in routeViewModel, picks the one set end, resolves it to a
     * Station, fills the header and builds the line badges. Returns early without touching the
     * views in several cases: no context, no route data yet, a full route shown, no selection, or
     * an unknown station.
     */
    public final void updateSelectedStation() {
        if(getContext() == null){
            return;
        }

        // Removing stationObserver first keeps at most one registration, because this method may
        // run again when the route data arrives.
        routeViewModel.getRouteData().removeObserver(stationObserver);
        ServiceRepository repository = routeViewModel.getRouteData().getValue();
        // Route data is required for findStation below, so the fragment waits for it through the
        // observer instead of proceeding.
        if(routeViewModel.getRouteData().getValue() == null){
            routeViewModel.getRouteData().observe(getViewLifecycleOwner(), stationObserver);
            return;
        }

        Place selected;

        // When both ends are set, a route is on show and the station views are left untouched.
        if(routeViewModel.getFromName() != null && routeViewModel.getToName() != null){
            Logger2.info("i", "we're showing a route so no need to update");
            return;
        }

        // With no end set, the card is closed by popping the back stack and hiding the sheets, but
        // only when the station screen is active or no screen is recorded.
        if(routeViewModel.getFromName() == null && routeViewModel.getToName() == null){
            Logger2.warn("i", "NO STATION INFO");
            if(ActiveStateChecker.isActive(mainViewModel, "station") || mainViewModel.getActiveScreen().getValue() == null){
                ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
                ((FragmentNavigator) AppHolder.instance.navigator).hideAllSheets();
            }
            return;
        }
        //Check if this is a to station or from station
        if(routeViewModel.getFromName() == null){
            Logger2.info("i", "is a to station");
            selected = ((ClusterState)routeViewModel.getSelection().getValue()).to;
        } else {
            Logger2.info("i", "is a from station");
            selected = ((ClusterState)routeViewModel.getSelection().getValue()).from;
        }
        Logger2.info("i", "selected " + selected);
        Logger2.debug("i", "selected " + selected);

        // A selection end with no place closes the card by popping the back stack.
        if (selected == null) {
            ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
            return;
        }

        // findStation can return null. The poi is still stored below before the null check
        // returns, so the view model keeps the POI even for an unknown station.
        stationInfoViewModel.station = repository.findStation(selected.code);

        // Clearing the value sends null to active observers, so content for the previous station
        // is reset before the new station's data arrives.
        if(stationInfoViewModel.getStationLiveData().getValue() != null) {
            stationInfoViewModel.getStationLiveData().setValue(null);
        }

        if (selected.poi != null) {
            stationInfoViewModel.poi = selected.poi;
        } else {
            stationInfoViewModel.poi = null;
        }

        if(stationInfoViewModel.station == null){
            return;
        }

        // The sheet is brought up when hidden; a shown one keeps its state, as showing it again
        // would hide it and call back here once it is up
        if (((FragmentNavigator) AppHolder.instance.navigator).stationSheetBehavior.getState() == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN) {
            ((FragmentNavigator) AppHolder.instance.navigator).showStationSheet();
        }

        //Title text
        stationNameView.setText(stationInfoViewModel.station.getName());
        if(stationInfoViewModel.station.getName().contains(" ")){
            stationNameView.setMaxLines(3);
        } else {
            stationNameView.setMaxLines(1);
        }

        updateStationIcon();

        if (stationInfoViewModel.poi != null) {
            Logger2.info("i" ,"selected station has a poi - " + stationInfoViewModel.poi.getLocalizedName());
            String poiName = stationInfoViewModel.poi.getLocalizedName();

            // The span is placed where the POI name occurs in the formatted label, so the string
            // resource must contain the name verbatim; indexOf returns -1 otherwise and setSpan
            // would throw. For example, "Nearest station to Prado" with "Prado" bolds index 19 to
            // 24.
            String nearestStationLabel = getString(R.string.nearest_station_to, poiName);

            int poiIndex = nearestStationLabel.indexOf(poiName);
            int poiLength = poiName.length();

            SpannableStringBuilder nearestStationBuilder = new SpannableStringBuilder(nearestStationLabel);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            nearestStationBuilder.setSpan(span, poiIndex, poiIndex + poiLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            nearestToView.setText(nearestStationBuilder);

            nearestPoiLayout.setVisibility(View.VISIBLE);
        } else {
            nearestToView.setText("");
            nearestPoiLayout.setVisibility(View.GONE);
        }

        // Build the line views: use the stored cluster groups for this station when present,
        // otherwise group the station's services by mode
        Context context = getContext();
        Station station = stationInfoViewModel.station;
        // The trace is stopped in both branches: at once when there is no context, otherwise after
        // the line views are built.
        Trace trace = PerformanceTracer.startTrace("generateStationLines");
        if (context == null) {
            trace.stop();
        } else {
            linePanel.removeAllViews();
            // The station's service indexes are only used in the offline branch below.
            int[] serviceIndexes = station.serviceIndexes;
            ServiceRepository lineRepository = routeViewModel.getRouteData().getValue();
            if (lineRepository != null) {
                // The icon factory is created lazily, and its clusters map, keyed by station code,
                // holds the stored cluster groups.
                if (MarkerIconFactory.instance == null) {
                    MarkerIconFactory.instance = new MarkerIconFactory(0);
                }
                HashMap groupsByStation = MarkerIconFactory.instance.clusters;
                String stationCode = station.code;
                // The stored-groups branch is taken only when the map has a non-null list for this
                // station code; otherwise groups are built from the station's own services.
                if ((groupsByStation != null ? (ArrayList) groupsByStation.get(stationCode) : null) != null) {
                    Logger2.info("k", "showLines Create groupings using cluster grouping from OTA");
                    if (MarkerIconFactory.instance == null) {
                        MarkerIconFactory.instance = new MarkerIconFactory(0);
                    }
                    ArrayList clusterGroups = null;
                    HashMap storedGroups = MarkerIconFactory.instance.clusters;
                    if (storedGroups != null) {
                        clusterGroups = (ArrayList) storedGroups.get(stationCode);
                    }
                    Logger2.info("o0", "getClusterGroupsToDisplay for [" + stationCode + "]");
                    Logger2.info("o0", "getClusterGroupsToDisplay networkClusterGroups size [" + clusterGroups.size() + "]");
                    // Sorting first matters because the filter below keeps the first group that
                    // covers a service, so this order decides which of two overlapping groups
                    // survives.
                    clusterGroups.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(8));

                    // Keep only groups whose services aren't already covered by a group of the same mode
                    ArrayList filteredList = new ArrayList<>();
                    // Groups with no services are dropped, and the first non-empty group is always
                    // kept. A later group is checked service by service, and each service not
                    // found in filteredList adds the group once, so one group can enter the list
                    // several times.
                    for (int groupIndex = 0; groupIndex < clusterGroups.size(); groupIndex++) {
                        ClusterGroup clusterGroup = (ClusterGroup) clusterGroups.get(groupIndex);
                        Logger2.info("o0", "getFilteredListToDisplay clusterGroup [" + clusterGroup + "]");
                        ArrayList groupServiceIds = clusterGroup.getServices();
                        String groupCode = clusterGroup.code;
                        Logger2.info("o0", "getFilteredListToDisplay group [" + groupCode + "] service array [" + groupServiceIds + "]");
                        if (groupServiceIds.size() == 0) {
                            Logger2.info("o0", "getFilteredListToDisplay group has no services, skipping");
                        } else if (filteredList.isEmpty()) {
                            filteredList.add(clusterGroup);
                            Logger2.info("o0", "getFilteredListToDisplay add first service array to filtered list [" + groupCode + "]");
                        } else {
                            Logger2.info("o0", "getFilteredListToDisplay check if service array in filtered list [" + groupCode + "]");
                            ArrayList serviceArray = clusterGroup.getServices();
                            for (int serviceIndex = 0; serviceIndex < serviceArray.size(); serviceIndex++) {
                                String serviceId = (String) serviceArray.get(serviceIndex);
                                Logger2.info("o0", format.LogHelper.concat("checkIfGroupAlreadyPresent check if  [", groupCode, "] service [", serviceId, "] is in filtered list"));
                                // Each service id must resolve in the repository, since its mode
                                // and codes are read unchecked below.
                                Service service = lineRepository.getService(serviceId);
                                boolean alreadyPresent = false;
                                for (ClusterGroup filteredGroup : (ArrayList<ClusterGroup>) filteredList) {
                                    Logger2.info("o0", LogHelper.builderOf("checkIfGroupAlreadyPresent [", groupCode, "] filtered group code[")
                                            .append(filteredGroup.code).append("] mode [").append(filteredGroup.mode).append("]").toString());
                                    Logger2.info("o0", "checkIfGroupAlreadyPresent [" + groupCode + "] service array item mode [" + service.getMode() + "]");
                                    ArrayList filteredServiceIds = filteredGroup.getServices();
                                    ArrayList filteredServices = MarkerIconFactory.filterServices(lineRepository, filteredServiceIds);
                                    // A direct hit needs the same service id in a kept group of
                                    // the same mode.
                                    if (!alreadyPresent && filteredServiceIds.contains(serviceId) && filteredGroup.mode.equals(service.getMode())) {
                                        Logger2.info("o0", LogHelper.builderOf("checkIfGroupAlreadyPresent found service [", serviceId, "] in [")
                                                .append(filteredGroup.code).append("], so already present").toString());
                                        alreadyPresent = true;
                                    }
                                    // Within one filtered group, the first matching service of the
                                    // same mode sets the flag and ends the search. A true result
                                    // is never cleared by a later filtered
                                    // group, because this block only runs while the flag is false.
                                    if (!alreadyPresent) {
                                        for (Service filteredService : (ArrayList<Service>) filteredServices) {
                                            Logger2.info("o0", "checkIfGroupAlreadyPresent check service [" + filteredService.getShortCode() + "] [" + filteredService.getBaseService() + "]");
                                            if (filteredService.getMode().equals(service.getMode())) {
                                                if (filteredService.getShortCode().equals(service.getShortCode()) && filteredService.getBaseService().equals(service.getBaseService())) {
                                                    Logger2.info("o0", "checkIfGroupAlreadyPresent matched shortcode and base service found [" + filteredService.getShortCode() + "] [" + filteredService.getBaseService() + "], so already present");
                                                    alreadyPresent = true;
                                                    break;
                                                } else {
                                                    alreadyPresent = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (alreadyPresent) {
                                    Logger2.info("o0", "[" + groupCode + "] skip service array filter [" + serviceArray + "]");
                                } else {
                                    Logger2.info("o0", "[" + groupCode + "] add service array to filter [" + clusterGroup + "]");
                                    filteredList.add(clusterGroup);
                                }
                            }
                        }
                    }
                    Logger2.info("o0", "getFilteredListToDisplay list size [" + filteredList.size() + "]");
                    Logger2.info("o0", "getClusterGroupsToDisplay filteredList size [" + filteredList.size() + "]");
                    // ClusterGroupComparator takes the repository, so the order can depend on
                    // service data and not only on the group fields.
                    filteredList.sort(new ClusterGroupComparator(lineRepository));
                    Logger2.info("o0", "getClusterGroupsToDisplay filteredList sorted");

                    // Mark groups whose services are all contained in another group
                    ArrayList duplicateCodes = new ArrayList<>();
                    // Compares every pair of groups with different codes. A group is marked when
                    // each of its services matches one in the other group by short code and base
                    // service. A group with no resolved services counts as covered.
                    for (ClusterGroup group : (ArrayList<ClusterGroup>) filteredList) {
                        Logger2.info("o0", "getDuplicateDisplayGroups filteredList  [" + group.code + "] size[" + group.getServices().size() + "]");
                        for (ClusterGroup otherGroup : (ArrayList<ClusterGroup>) filteredList) {
                            String otherCode = otherGroup.code;
                            String groupCode = group.code;
                            if (otherCode.equals(groupCode)) {
                                LogHelper.logParts("getDuplicateDisplayGroups skip compare to[", groupCode, "]", "o0");
                            } else {
                                ArrayList groupServices = MarkerIconFactory.filterServices(lineRepository, group.getServices());
                                ArrayList otherServices = MarkerIconFactory.filterServices(lineRepository, otherGroup.getServices());
                                Logger2.info("o0", "getDuplicateDisplayGroups compare [" + groupServices + "]");
                                Logger2.info("o0", "getDuplicateDisplayGroups to [" + otherServices + "]");
                                // Skipping groups already marked stops two identical groups from
                                // removing each other. With A and B both holding line L1, A is
                                // marked when compared to B, and B's comparison to A is skipped,
                                // so B survives.
                                if (duplicateCodes.contains(otherGroup.code)) {
                                    Logger2.info("o0", "getDuplicateDisplayGroupsForDuplicates group we're comparing to is already marked for deletion, so skip this comparison");
                                    continue;
                                }
                                boolean coveredByOther = true;
                                for (Service groupService : (ArrayList<Service>) groupServices) {
                                    boolean matched = false;
                                    for (Service otherService : (ArrayList<Service>) otherServices) {
                                        if (groupService.getShortCode().equals(otherService.getShortCode()) && groupService.getBaseService().equals(otherService.getBaseService())) {
                                            Logger2.info("o0", "getDuplicateDisplayGroups service match [" + groupService.getBaseService() + "]");
                                            matched = true;
                                        }
                                    }
                                    if (!matched) {
                                        Logger2.info("o0", "getDuplicateDisplayGroups service [" + groupService.getBaseService() + "] not matched, so is unique to this group");
                                        coveredByOther = false;
                                    }
                                }
                                if (coveredByOther) {
                                    LogHelper.logParts("getDuplicateDisplayGroups group [", groupCode, "] being marked for deletion, it's covered by another group", "o0");
                                    duplicateCodes.add(groupCode);
                                }
                            }
                        }
                    }
                    Logger2.info("o0", "getClusterGroupsToDisplay duplicates to delete [" + duplicateCodes.size() + "]");

                    // Every copy of a marked code is dropped, and the survivors keep their sorted
                    // order.
                    ArrayList resultGroups = new ArrayList<>();
                    for (ClusterGroup group : (ArrayList<ClusterGroup>) filteredList) {
                        boolean contains = duplicateCodes.contains(group.code);
                        String groupCode = group.code;
                        if (contains) {
                            LogHelper.logParts("buildResult skip group [", groupCode, "]", "o0");
                            continue;
                        }
                        LogHelper.logParts("buildResult add group [", groupCode, "] to result", "o0");
                        resultGroups.add(group);
                    }
                    Logger2.info("o0", "buildResult final result size [" + resultGroups.size() + "]");
                    Logger2.info("k", "showLines filtered list [" + resultGroups + "]");

                    ArrayList entries = new ArrayList<>();
                    for (ClusterGroup group : (ArrayList<ClusterGroup>) resultGroups) {
                        String groupMode = group.mode;
                        JSONArray serviceArray = group.services;
                        // A group without a mode takes the mode of its first service
                        if ((groupMode == null || groupMode.length() == 0) && serviceArray != null && serviceArray.length() > 0) {
                            String firstServiceId = serviceArray.optString(0);
                            if (firstServiceId != null && firstServiceId.length() > 0) {
                                Service service = lineRepository.getService(firstServiceId);
                                if (service.getMode() != null) {
                                    group.mode = service.getMode();
                                }
                            }
                        }
                        String mode = group.mode;
                        // De-duplicates by short code, keeping the first service seen. For
                        // example, ids s1 and s2 on L1 and s3 on L2 give services s1 and s3.
                        ArrayList uniqueServiceIds = new ArrayList<>();
                        ArrayList uniqueServices = new ArrayList<>();
                        ArrayList shortCodes = new ArrayList<>();
                        for (String serviceId : (ArrayList<String>) group.getServices()) {
                            Service service = lineRepository.getService(serviceId);
                            if (!shortCodes.contains(service.getShortCode())) {
                                shortCodes.add(service.getShortCode());
                                uniqueServiceIds.add(serviceId);
                                uniqueServices.add(service);
                            }
                        }
                        ServiceGroupEntry entry = new ServiceGroupEntry(mode, uniqueServices);
                        entry.clusterGroup = group;
                        entries.add(entry);
                    }
                    // Entries are reordered after the mode fix-up, so the final badge order comes
                    // from this comparator and not from the earlier sorts.
                    entries.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(12));

                    // Keyed by the group's string form, so repeated copies of one group are drawn
                    // only once. Groups without distinct services draw nothing.
                    ArrayList drawnGroups = new ArrayList<>();
                    for (ServiceGroupEntry entry : (ArrayList<ServiceGroupEntry>) entries) {
                        ClusterGroup group = entry.clusterGroup;
                        Logger2.info("k", "showLines filtered cluster group [" + group + "]");
                        if (group.getDistinctServices(lineRepository).size() > 0 && !drawnGroups.contains(group.toString())) {
                            drawnGroups.add(group.toString());
                            Logger2.info("k", "showLines filter [" + group + "]");
                            ArrayList dupFree = group.getDistinctServices(lineRepository);
                            Logger2.info("k", "showLines dupFree [" + dupFree + "]");
                            linePanel.addView(ClusterGroupBuilder.createLineView(context, routeViewModel, group.mode, dupFree));
                        }
                    }
                } else {
                    // Walks the station's service indexes through the repository's station-service
                    // table to the services themselves. It skips walking services, groups the rest
                    // by mode and drops services whose base service is already in that mode.
                    Logger2.info("k", "showLines Create groupings the offline way");
                    HashMap servicesByMode = new HashMap<>();
                    if (serviceIndexes != null) {
                        for (int index : serviceIndexes) {
                            // Two lookups: the station index selects a station-service record, and
                            // that record's serviceIndex selects the Service.
                            int serviceIndex = lineRepository.stationServices[index].serviceIndex;
                            Logger2.info("k", "showLines service index = " + serviceIndex);
                            Service service = lineRepository.services[serviceIndex];
                            String mode = service.getMode();
                            Logger2.info("k", "showLines service mode = " + mode);
                            if (!service.isWalking()) {
                                if (!servicesByMode.containsKey(mode)) {
                                    ArrayList modeServices = new ArrayList<>();
                                    modeServices.add(service);
                                    servicesByMode.put(mode, modeServices);
                                    Logger2.info("k", "showLines added new mode to service list");
                                } else {
                                    ArrayList modeServices = (ArrayList) servicesByMode.get(mode);
                                    boolean duplicate = false;
                                    for (Service existing : (ArrayList<Service>) modeServices) {
                                        // Checks the whole mode list; the flag only goes from
                                        // false to true, so any earlier match with the same base
                                        // service makes this service a duplicate.
                                        if (existing.getBaseService().equals(service.getBaseService())) {
                                            Logger2.info("k", "showLines service duplicate found in mode");
                                            duplicate = true;
                                        }
                                    }
                                    if (!duplicate) {
                                        modeServices.add(service);
                                        Logger2.info("k", "showLines added service to existing mode");
                                    }
                                }
                            } else {
                                Logger2.info("k", "showLines walking service, ignore");
                            }
                        }
                    }
                    Logger2.info("k", "showLines number of modes [" + servicesByMode.size() + "]");
                    for (ArrayList modeServices : (Collection<ArrayList>) servicesByMode.values()) {
                        // Each mode's services are ordered by ServiceSortKey before being wrapped
                        // in entries.
                        modeServices.sort(Comparator.comparing(new ServiceSortKey()));
                    }
                    ArrayList entries = new ArrayList<>();
                    // HashMap iteration order is not defined, so the entries are sorted next to
                    // give a stable order of mode rows.
                    for (String mode : (Set<String>) servicesByMode.keySet()) {
                        ArrayList modeServices = (ArrayList) servicesByMode.get(mode);
                        entries.add(new ServiceGroupEntry(mode, modeServices));
                    }
                    entries.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(13));
                    for (ServiceGroupEntry entry : (ArrayList<ServiceGroupEntry>) entries) {
                        ArrayList baseServices = new ArrayList<>();
                        for (Service service : (ArrayList<Service>) entry.services) {
                            baseServices.add(service.getBaseService());
                        }
                        // This branch hands base-service values to createLineView, where the
                        // stored-groups branch passes the distinct services of each group.
                        if (baseServices.size() > 0) {
                            linePanel.addView(ClusterGroupBuilder.createLineView(context, routeViewModel, entry.mode, baseServices));
                        }
                    }
                }
            }
            trace.stop();
        }

        // Runs again after the title, POI label and line badges change, because their heights feed
        // both peek values.
        updatePeekHeight();
    }

    /**
     * Computes two heights from the current view sizes. The peek panel height covers title, hint,
     * station panel and margins, and is published as a ratio of screen height. A second, shorter
     * height covers title, half the line panel and margins, and is published as the peek height.
     * Both are skipped while views still measure zero.
     */
    public final void updatePeekHeight() {
        if(getContext() == null){
            return;
        }

        int peekHeight = 0;

        if(getContext() != null) {
            int titleHeight = stationNameView.getHeight();
            int hintHeight = departuresHintView.getHeight();
            int panelHeight = stationPanelLayout.getHeight();
            // Example at density 2 with title 80, hint 40 and panel 200: with a 32px margin, plus
            // 4dp and 8dp (24px together), the height is 376. On a 2000px screen the ratio is
            // 0.188.
            peekHeight = titleHeight + hintHeight + panelHeight;

            peekHeight += getResources().getDimensionPixelSize(R.dimen.vertical_margin);
            float marginedHeight = peekHeight + DisplayUtils.dpToPx(4);
            peekHeight = (int) (marginedHeight + DisplayUtils.dpToPx(8));

            if(stationInfoViewModel.poi != null) {
                peekHeight += nearestPoiLayout.getHeight();
            }

            // Screen height is unboxed to int, so MainViewModel must already hold it.
            int screenHeight = mainViewModel.getScreenHeight().getValue();
            // A zero title height means layout has not happened yet, so nothing is written until
            // real sizes exist.
            if(screenHeight > 0 && peekHeight > 0 && stationNameView.getHeight() > 0){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) peekPanel.getLayoutParams();
                params.height = (int)peekHeight;
                peekPanel.setLayoutParams(params);

                float peekRatio = (float)peekHeight / (float)screenHeight;
                if(peekRatio > 0){
                    // The ratio is not updated while the sheet state is 6.
                    if(mainViewModel.getSheetState().getValue() != 6) {
                        mainViewModel.getPeekRatio().setValue(peekRatio);
                    }
                }
            }
        }

        {
            int titleHeight = stationNameView.getHeight();
            // Only half the line panel counts. Example: title 80, panel 100 gives 50, and with
            // margin 32, 4dp at density 2 (8) and half margin 16 the result is 186.
            int lineHeight = linePanel.getHeight() / 2;
            peekHeight = titleHeight + lineHeight;

            peekHeight += getResources().getDimensionPixelSize(R.dimen.vertical_margin);
            peekHeight = (int) (peekHeight + DisplayUtils.dpToPx(4) + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin));

            if (stationInfoViewModel.poi != null) {
                peekHeight += nearestPoiLayout.getHeight();
            }

            // Returns without publishing when the title is not yet measured, keeping the last
            // published peek height.
            if (peekHeight <= 0 || stationNameView.getHeight() <= 0) {
                return;
            }
            mainViewModel.getPeekHeight().setValue(peekHeight);
        }
    }

    /**
     * Puts the shortcut badge before the station name when the station code is a shortcut key, and
     * clears it otherwise. Right-to-left layouts use the right drawable slot, because this setter
     * places drawables by absolute left and right.
     */
    public final void updateStationIcon() {
        if(getContext() == null){
            stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The numerator is 0, so this padding is 0 at any screen density.
            stationNameView.setCompoundDrawablePadding((int) (0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
            stationNameView.requestLayout();
            return;
        }

        if(shortcutViewModel != null && stationInfoViewModel.station != null){
            HashMap shortcutMap = (HashMap) shortcutViewModel.getShortcutsMap(getContext()).getValue();
            // The badge is keyed by station code only; updateShortcutButton checks the POI id
            // first when a POI is set.
            if(shortcutMap.containsKey(stationInfoViewModel.station.code)) {
                if (DisplayUtils.isRtl()) {
                    stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.card_shortcut), null);
                } else {
                    stationNameView.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.card_shortcut), null, null, null);
                }
                stationNameView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(8f));
            } else {
                stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                stationNameView.setCompoundDrawablePadding((int) (0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
            }
            stationNameView.requestLayout();
        } else {
            stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            stationNameView.setCompoundDrawablePadding((int) (0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
            stationNameView.requestLayout();
        }
    }

    /**
     * This function updates the shortcut info view
     */
    public final void updateShortcutButton(Boolean forceShow) {
        // Returns before touching any view when no station is resolved or the fragment is
        // detached.
        if(stationInfoViewModel.station == null || getContext() == null) {
            return;
        }

        syncRouteState();
        // When forced, the line badges hide and the add button shows only if the POI id, or the
        // station code when there is no POI, is not yet a shortcut key. When not forced, the
        // badges show and the button hides.
        if(forceShow) {
            syncRouteState();

            linePanel.setVisibility(View.GONE);
            if (stationInfoViewModel.poi != null) {
                // The shortcut LiveData must already hold a map, since its value is cast and
                // queried without a null check.
                if (((HashMap) shortcutViewModel.getShortcutsMap(getContext()).getValue()).containsKey(stationInfoViewModel.poi.getId())) {
                    addShortcutButton.setVisibility(View.GONE);
                } else {
                    addShortcutButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (((HashMap) shortcutViewModel.getShortcutsMap(getContext()).getValue()).containsKey(stationInfoViewModel.station.code)) {
                    addShortcutButton.setVisibility(View.GONE);
                } else {
                    addShortcutButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            linePanel.setVisibility(View.VISIBLE);
            addShortcutButton.setVisibility(View.GONE);
        }

        syncRouteState();
    }

    /**
     * Reads the current ServiceRepository from routeViewModel into a local and passes it nowhere,
     * so calls to it leave views and view-model state as they were.
     */
    public final void syncRouteState() {
        ServiceRepository repository = routeViewModel.getRouteData().getValue();
    }
}
