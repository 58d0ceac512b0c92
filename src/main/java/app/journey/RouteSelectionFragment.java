/*
 * Drives the route bottom sheet: it shows a loading shimmer while a route is worked out, then
 * fills a title with tappable origin and destination names, a change count, a duration, a
 * horizontal preview and a schematic list of the journey. onCreateView binds the views and the
 * activity-scoped view models and must run first; it either waits for network data or calls
 * showLoadingState, which requests an offline route. LiveData observers and onResume lead into
 * updateRoute and updateRouteTitle, which read route data, selection and result from
 * RouteViewModel. updateSheetHeights turns measured view heights into the peek height and
 * half-expanded ratio held in MainViewModel.
 */
package app.journey;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerDrawable;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.routing.HorizontalRouteSchematicView;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.view.BottomSheetBehaviour;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.layout.LayoutListener;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.transit.model.IconResolver;
import app.transit.model.Journey;
import app.transit.model.Place;
import log.Logger2;
import model.Service;
import model.ServiceRepository;
import model.Station;
import perf.PerformanceTracer;
import theme.ThemeColors;
import app.map.DisplayUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

public class RouteSelectionFragment extends Fragment implements ActionHandler {

	public static final int INITIAL_STATE = 0;
	/**
	 * View references are public and bound in onCreateView, so they are null until it runs and any
	 * method touching them needs it first.
	 */
	public RecyclerView schematicList;
	public ImageButton swapButton;
	public ShimmerFrameLayout shimmerView;
	public View schematicFade;

	public ViewGroup routePanel;
	public TextView routeStartTime;
	public TextView routeEndTime;
	public TextView routeText;
	public TextView routeChangeText;
	public TextView routeMinText;
	public ConstraintLayout timePickerPanel;
	public LinearLayout journeyFailureLayout;
	public LinearLayout failureTextContent;
	public TextView journeyFailureTitle;
	public TextView journeyFailureInfo;
	public ImageView journeyFailureImage;
	public TextView journeyFailureOffline;
	public HorizontalRouteSchematicView routePreview;
	/**
	 * Created in onCreateView; showLoadingState hands it the network data and line icons, and
	 * updateRouteTitle hands it the journey to draw.
	 */
	public SchematicAdapter schematicAdapter;
	public TimePickerViewModel timeViewModel;
	public RouteViewModel journeyViewModel;
	public MainViewModel sheetViewModel;


	public RouteSelectionFragment() {
	}

	/**
	 * Does nothing while selection mode is 1. Otherwise an offset above 0.9 hides the shimmer, and
	 * any lower offset shows it again and scrolls the schematic back to its first row; e.g. 0.95
	 * hides it, 0.5 shows it and rewinds.
	 */
	@Override
	public final void onSheetSlide(float value) {

		if (value > 0.9f && sheetViewModel.getSelectionMode().getValue() != 1) {
			shimmerView.setVisibility(View.GONE);
			return;
		}

		if (sheetViewModel.getSelectionMode().getValue() != 1) {
			shimmerView.setVisibility(View.VISIBLE);
			schematicList.scrollToPosition(0);
		}

	}

	/**
	 * The state arrives as a float and is compared with the integer BottomSheetBehavior constants
	 * by numeric promotion. Half-expanded and collapsed get a new LayoutTransition so changes
	 * inside the route panel animate; other states such as dragging keep whatever transition was
	 * set before, and the status bar is refreshed for every state.
	 */
	@Override
	public final void onSheetStateChanged(float newState) {

		if (newState == BottomSheetBehavior.STATE_EXPANDED) {

			// No transitions while expanded
			routePanel.setLayoutTransition(null);

			getResources();
			DisplayUtils.updateStatusBar(getActivity().getWindow());

		} else {

			if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
				LayoutTransition transition = new LayoutTransition();
				routePanel.setLayoutTransition(transition);
			}

			DisplayUtils.updateStatusBar(getActivity().getWindow());

		}
	}

	/**
	 * One shared instance so updateRoute can remove it before observing again, keeping at most one
	 * registration of it on the route data.
	 */
	public final ResultObserver<ServiceRepository> routeObserver = new ResultObserver<>(this, 0);

	/* Shows places loading */
	public final void showLoadingState() {

		// Needs onCreateView to have run, since it uses the bound views and the view lifecycle
		// owner. The network data goes to the adapter even when null; only non-null data registers
		// its walking services with SchematicView.
		ServiceRepository routeData = journeyViewModel.getRouteData().getValue();
		schematicAdapter.names = routeData;
		if (routeData != null) {
			// Register walking services with the schematic view
			for (Service service : routeData.services) {
				if (service.isWalking()) {
					SchematicView.setWalkingLineInfo(service);
				}
			}
		}
		schematicAdapter.lineIcons = IconResolver.getLineIcons();

		// The adapter is attached after names and lineIcons are set, so its first binding sees
		// both.
		schematicList.setAdapter(schematicAdapter);

		// Unify bottom margin for loading state

		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)schematicList.getLayoutParams();
		// Only the bottom margin changes, taken from the sheet view model; the other three are
		// copied from the current params.
		relativeParams.setMargins(relativeParams.leftMargin, relativeParams.topMargin, relativeParams.rightMargin, sheetViewModel.getBottomMargin().getValue());
		schematicList.setLayoutParams(relativeParams);


		// Listen for places to load
		sheetViewModel.getRouteSlideOffset().removeObservers(getViewLifecycleOwner());
		sheetViewModel.getSelectionMode().removeObservers(getViewLifecycleOwner());
		journeyViewModel.getHistory().removeObservers(getViewLifecycleOwner());
		// Each observer carries its own action code for ResultObserver: 6 for slide offset, 7 for
		// selection mode, 8 for history.
		sheetViewModel.getRouteSlideOffset().observe(getViewLifecycleOwner(), new ResultObserver<>(this, 6));
		// These observers are tied to this fragment's view lifecycle and replace any added by an
		// earlier run of this method.
		sheetViewModel.getSelectionMode().observe(getViewLifecycleOwner(), new ResultObserver<>(this, 7));
		journeyViewModel.getHistory().observe(getViewLifecycleOwner(), new ResultObserver<>(this, 8));

		Logger2.debug("m0", "startLoading");
		Logger2.breadcrumb("m0", "startLoading");


		// Show the loading animation if it is hidden
		if (shimmerView.getVisibility() != View.VISIBLE && sheetViewModel.getSelectionMode().getValue() != 3) {
			shimmerView.setVisibility(View.VISIBLE);
		}

		// Resume loading animation
		// The shimmer is started only when it is not running already.
		if (!shimmerView.isShimmerStarted()) {
			shimmerView.startShimmer();
		}

		// Hide error layout, start loading
		journeyFailureLayout.setVisibility(View.INVISIBLE);
		// Placeholder text is drawn in a transparent colour over a padded loading background, so
		// only the blocks show until updateRouteTitle clears the backgrounds and restores the
		// colours once a route result exists.
		routeChangeText.setText("X changes");
		routeMinText.setText("XX mins");
		routeChangeText.setBackground(getResources().getDrawable(R.drawable.loading_view_padded, getActivity().getTheme()));
		routeMinText.setBackground(getResources().getDrawable(R.drawable.loading_view_padded, getActivity().getTheme()));
		routeChangeText.setTextColor(getResources().getColor(R.color.transparent, getActivity().getTheme()));
		routeMinText.setTextColor(getResources().getColor(R.color.transparent, getActivity().getTheme()));


		// Refreshes the title now; its summary part runs only if a route result is already held.
		updateRouteTitle();

		// Actually getting info.
		ServiceRepository data = journeyViewModel.getRouteData().getValue();
		Logger2.debug("m0", "startLoading offline only");
		Logger2.breadcrumb("m0", "startLoading offline only");
		Logger2.debug("m0", "getOfflineResults");
		Logger2.breadcrumb("m0", "getOfflineResults");
		// Preview mode is reset to NOW before the offline route is requested from the view model.
		timeViewModel.getPreviewMode().setValue(TimeMode.NOW);

		journeyViewModel.calculateOfflineRoute();

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_route_selection, container, false);

		Logger2.debug("m0", "onCreateView");

		// Using the activity as owner shares these view models with other fragments of the same
		// activity instead of giving this fragment its own copies.
		sheetViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
		journeyViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
		timeViewModel = new ViewModelProvider(getActivity()).get(TimePickerViewModel.class);


		// Get UI elements
		routePanel = v.findViewById(R.id.route_panel);
		journeyFailureLayout = v.findViewById(R.id.journey_failure_layout);
		// INVISIBLE rather than GONE keeps the failure layout taking part in layout while hidden.
		journeyFailureLayout.setVisibility(View.INVISIBLE);
		failureTextContent = v.findViewById(R.id.failure_text_content);
		journeyFailureTitle = v.findViewById(R.id.journey_failure_title);
		journeyFailureInfo = v.findViewById(R.id.journey_failure_info);
		journeyFailureImage = v.findViewById(R.id.journey_failure_image);
		journeyFailureOffline = v.findViewById(R.id.journey_failure_offline);
		journeyFailureOffline.setOnClickListener(new OfflineResultsClickListener(this));
		timePickerPanel = v.findViewById(R.id.route_time_picker_panel);
		TextView timePickerLeave = v.findViewById(R.id.time_picker_leave_text);
		TextView timePickerArrive = v.findViewById(R.id.time_picker_arrive_text);
		ImageView timePickerUpdate = v.findViewById(R.id.time_picker_refresh);
		// Leave and arrive use action codes 0 and 1 of JourneyActionClickListener; the swap button
		// uses the same class with code 2.
		timePickerLeave.setOnClickListener(new JourneyActionClickListener(this, 0));
		timePickerArrive.setOnClickListener(new JourneyActionClickListener(this, 1));
		ServiceRepository repository = journeyViewModel.getRouteData().getValue();
		timePickerPanel.setVisibility(View.GONE);
		routeStartTime = v.findViewById(R.id.route_start_time);
		routeEndTime = v.findViewById(R.id.route_end_time);

		routeText = v.findViewById(R.id.route_text);

		shimmerView = v.findViewById(R.id.shimmer_view_container);
		swapButton = v.findViewById(R.id.swap_button_panel);
		// A scale of -1 on X mirrors the swap button for right-to-left layouts.
		if (DisplayUtils.isRtl()) swapButton.setScaleX(-1);
		v.findViewById(R.id.route_close_button).setOnClickListener(new com.melvovio.isubway.app.HomeClickListener(getActivity(), 5));

		routePreview = v.findViewById(R.id.horizontal_route_preview);

		routeChangeText = v.findViewById(R.id.route_change_text);
		routeMinText = v.findViewById(R.id.route_min_text);

		schematicFade = v.findViewById(R.id.route_schematic_fade);

		// Setup recyclerview. A change in an item will not affect the whole dataset
		schematicList = v.findViewById(R.id.route_schematic);
		schematicList.setHasFixedSize(true);
		schematicList.setItemAnimator(new RecyclerAnimator());
		((BottomSheetBehaviour) ((FragmentNavigator) AppHolder.instance.navigator).routeSheetBehavior).swipeLocked = true;
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		schematicList.setLayoutManager(manager);
		schematicAdapter = new SchematicAdapter();
		// The adapter starts with an empty item list and this fragment as its action listener.
		schematicAdapter.items = new ArrayList<>();
		schematicAdapter.listener = this;

		// Load network if needed
		if (journeyViewModel.getRouteData().getValue() == null) {
			journeyViewModel.getRouteData().observe(getViewLifecycleOwner(), new ResultObserver<>(this, 5));
			journeyViewModel.loadNetworkData(getContext());
		} else {

			showLoadingState();
		}

		// The new views are not laid out yet, so their heights read 0: the ratio step is skipped
		// and the peek falls back to its fixed value with a layout listener on routeText.
		updateSheetHeights();
		return v;
	}


	@Override
	public final void onResume() {
		super.onResume();

		Logger2.debug("m0", "onResume active[" + sheetViewModel.getActiveSheet().getValue() + "]");

		if (getContext() == null) return;

		// Don't redraw this fragment when it's not active
		if (!ActiveStateChecker.isActive(sheetViewModel, "route")) return;

		// Heights are recomputed before the route, now that views have been measured; the
		// analytics event is logged only when both early checks pass.
		updateSheetHeights();
		updateRoute();


		(AnalyticsManager.getInstance()).logEvent("CardView_JourneyResult");

	}

	/**
	 * Hands the leg and advert flag to the navigator's step-through screen.
	 */
	public final void showAdvert(RouteLeg leg, Boolean showAd) {

		((FragmentNavigator) AppHolder.instance.navigator).openRouteStepThrough(leg, showAd);

	}

	/**
	 * Half-expanded ratio: wanted is routeText plus shimmer plus two vertical margins plus 4dp; a
	 * visible failure layout swaps the shimmer height for failureTextContent's, otherwise 39dp
	 * more is added. The ratio wanted/sheetHeight is stored only when routeText has been measured
	 * and the ratio lies strictly between 0 and 1. E.g. routeText 60, shimmer 300, margins 16, dp
	 * terms 8 and 78 px: 478 over a 1600 px sheet gives 0.29875.
	 */
	public final void updateSheetHeights() {

		Logger2.debug("m0", "adjustHalfExpandedSize");
		if (getContext() != null) {
			int sheetHeight = sheetViewModel.getSheetHeight().getValue();
			if (sheetHeight > 0) {

				int wanted = routeText.getHeight() + shimmerView.getHeight() + getResources().getDimensionPixelSize(R.dimen.vertical_margin) + getResources().getDimensionPixelSize(R.dimen.vertical_margin) + (int)DisplayUtils.dpToPx(4);
				ServiceRepository repository = (ServiceRepository) journeyViewModel.getRouteData().getValue();
				if (journeyFailureLayout.getVisibility() == View.VISIBLE) {
					wanted = wanted - shimmerView.getHeight() + failureTextContent.getHeight();
				} else {
					wanted += DisplayUtils.dpToPx(39);
				}
				Logger2.debug("m0", "adjustHalfExpandedSize wanted[" + wanted + "] routeText[" + routeText.getHeight() + "] shimmerFrameLayout[" + shimmerView.getHeight() + "] timePickerPanel[" + timePickerPanel.getHeight() + "] failureTextContent[" + failureTextContent.getHeight() + "]");

				if (wanted > 0 && routeText.getHeight() > 0) {

					float wantedratio = (float) wanted / sheetHeight;
					if (wantedratio > 0 && wantedratio < 1) {
						Logger2.debug("m0", "adjustHalfExpandedSize wantedratio[" + wantedratio + "]");
						sheetViewModel.getHalfExpandedRatio().setValue(wantedratio);

					}
				}
			}
		}

		// Peek covers the taller of routeText and the swap button plus one margin and 4dp; e.g.
		// routeText 60, swap 48, margin 16, 4dp as 8 gives 84. If the result is no more than
		// margin plus 4dp, both heights are still 0: a double margin plus 4dp is used and a
		// LayoutListener with code 4 is registered for the next global layout.
		int peek = routeText.getHeight() + getResources().getDimensionPixelSize(R.dimen.vertical_margin) + (int) DisplayUtils.dpToPx(4);
		if (swapButton.getHeight() > routeText.getHeight()) {
			peek = swapButton.getHeight() + getResources().getDimensionPixelSize(R.dimen.vertical_margin) + (int) DisplayUtils.dpToPx(4);
		}
		Logger2.debug("m0", "updatePeekHeight peek [" + peek + "] routetext[" + routeText.getHeight() + "] swap [" + swapButton.getHeight() + "]");


		if (peek > getResources().getDimensionPixelSize(R.dimen.vertical_margin) + DisplayUtils.dpToPx(4)) {

			sheetViewModel.getPeekHeight().setValue(peek);

		} else {

			peek = getResources().getDimensionPixelSize(R.dimen.vertical_double_margin) + (int) DisplayUtils.dpToPx(4);
			sheetViewModel.getPeekHeight().setValue(peek);

			routeText.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 4));

		}
	}


	public final void updateRoute() {

		// Called whenever this route fragment is shown, to set the text in the panel correctly
		Logger2.debug("m0", "updateRoute");
		Logger2.breadcrumb("m0", "updateRoute");

		/* Wait for the route data if it has not loaded yet */
		journeyViewModel.getRouteData().removeObserver(routeObserver);
		if (journeyViewModel.getRouteData().getValue() == null) {
			journeyViewModel.getRouteData().observe(this, routeObserver);
			return;
		}

		// If the fragment is closing, don't bother, and don't show the route fragment as it
		// won't be rendered. Without both ends of the route, switch to showing the station
		// fragment
		String from = journeyViewModel.getFromName();
		String to = journeyViewModel.getToName();

		if (from == null || to == null) {

			((FragmentNavigator) AppHolder.instance.navigator).showStationSheet();

		} else {

			if (getActivity() == null || isDetached()) {
				return;
			}

			((FragmentNavigator) AppHolder.instance.navigator).showRouteSheet();
			updateRouteTitle();

		}
	}

	public final void updateRouteTitle() {

		Logger2.debug("m0", "updateRouteTitleText");

		// Without a context this returns at once; without route data nothing is changed.
		if (getContext() == null) {
			return;
		}
		if (journeyViewModel.getRouteData().getValue() != null) {

			// Clears the loading background from the title and gives it its normal text colour.
			routeText.setBackground(null);
			routeText.setTextColor(getResources().getColor(R.color.color_on_background_50, getActivity().getTheme()));

			final Place from = journeyViewModel.getSelection().getValue().from;
			final Place to = journeyViewModel.getSelection().getValue().to;

			if (from == null || to == null) {
				Logger2.error("m0", "updateRouteTitleText cannot show route if from or to are null");
				return;
			}

			// Both ends must resolve to stations in the network data; a missing one logs an error
			// and leaves the title text as it was.
			final Station fromStation = ((ServiceRepository) journeyViewModel.getRouteData().getValue()).getStation(from.stationId);
			final Station toStation = ((ServiceRepository) journeyViewModel.getRouteData().getValue()).getStation(to.stationId);

			if (fromStation == null || toStation == null) {
				Logger2.error("m0", "updateRouteTitleText cannot show route if from or to cluster are null");
				return;
			}

			String fromName = fromStation.getName();
			String toName = toStation.getName();

			// A point of interest, when set, names that end instead of its station.
			if (from.poi != null) {
				fromName = from.poi.getName();
			}
			if (to.poi != null) {
				toName = to.poi.getName();
			}


			String fromToString = getString(R.string.route_view_description, fromName, toName);
			SpannableStringBuilder spannableString = new SpannableStringBuilder(fromToString);
			ClusterSpan fromSpan = new ClusterSpan(this, 0);
			ClusterSpan toSpan = new ClusterSpan(this, 1);
			// LinkMovementMethod passes taps in routeText to the spans set on its text.
			routeText.setMovementMethod(LinkMovementMethod.getInstance());

			// The from span sits at the first occurrence of the from name and the to span at the
			// last occurrence of the to name, so equal names (e.g. A to A) get separate spans.
			// Both names must appear verbatim in the formatted resource, since a missing one gives
			// index -1 for setSpan.
			int startIndexFrom = fromToString.indexOf(fromName);
			final int endIndexFrom = startIndexFrom + fromName.length();

			int startIndexTo = fromToString.lastIndexOf(toName);
			final int endIndexTo = startIndexTo + toName.length();

			spannableString.setSpan(fromSpan, startIndexFrom, endIndexFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(toSpan, startIndexTo, endIndexTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			routeText.setText(spannableString);

			swapButton.setOnClickListener(swapClickListener);

			// The title height may have changed, so sheet heights are recomputed before the
			// summary is filled.
			updateSheetHeights();

			if (journeyViewModel.getRouteResult().getValue() != null) {


				// The trace is stopped on each return path of this block: null journey, no legs,
				// or finished summary.
				Trace routeTracer = PerformanceTracer.startTrace("routeSchematic");
				Logger2.breadcrumb("m0", "refreshRouteSpecificViews");

				Journey journey = journeyViewModel.getRouteResult().getValue();
				if (journey == null || getContext() == null) {
					routeTracer.stop();
					return;
				}

				// Stop the loading shimmer
				if (shimmerView.isShimmerStarted()) {
					shimmerView.stopShimmer();
					shimmerView.invalidate();
				}

				// Show details, and schematic
				if (schematicList.getVisibility() != View.VISIBLE) {

					schematicList.setVisibility(View.VISIBLE);
					schematicFade.setVisibility(View.VISIBLE);

				}

				// Hide any errors
				journeyFailureLayout.setVisibility(View.INVISIBLE);
				routeMinText.setVisibility(View.VISIBLE);
				routeChangeText.setVisibility(View.VISIBLE);
				routeStartTime.setBackground(null);
				routeEndTime.setBackground(null);
				routeChangeText.setBackground(null);
				routeMinText.setBackground(null);

				routeStartTime.setTextColor(ThemeColors.resolveColor(R.attr.colorOnBackground, routeStartTime));
				routeEndTime.setTextColor(ThemeColors.resolveColor(R.attr.colorOnBackground, routeEndTime));
				routeChangeText.setTextColor(getResources().getColor(R.color.color_on_background_50, getActivity().getTheme()));
				routeMinText.setTextColor(getResources().getColor(R.color.color_on_background_50, getActivity().getTheme()));

				if (!journey.hasLegs()) {

					Logger2.debug("m0", "unable to show route");
					Logger2.debug("m0", "showOfflineFailure");

					// No route was found for the selection
					if (getActivity() != null) {
						// The failure display is posted to the UI thread through
						// JourneyFailureRunnable code 0, and the summary fields stay unfilled.
						getActivity().runOnUiThread(new JourneyFailureRunnable(this, 0));
					}

					routeTracer.stop();
					return;

				}

				ServiceRepository data = (ServiceRepository) journeyViewModel.getRouteData().getValue();

				// Changes are legs minus one, less each walking leg in the journey JSON's
				// leg_list, floored at 0. A leg counts as walking when its mode is WALK or its
				// service operator code is WALK. E.g. 4 legs with 2 walking: 3 - 2 = 1 change; 2
				// legs both walking: 1 - 2 floors to 0.
				int changeCount = journey.getLegCount() - 1;
				int walkingChanges = 0;

				JSONObject obj = journey.json;

				if (obj != null) {

					if (obj.has("journey")) {

						JSONObject journeyObj = obj.optJSONObject("journey");
						if (journeyObj != null) {

							JSONArray leg_list = journeyObj.optJSONArray("leg_list");
							if (leg_list != null) {
								for (int l = 0; l < leg_list.length(); l++) {

									JSONObject leg_info = leg_list.optJSONObject(l);
									if (leg_info != null) {

										String mode = leg_info.optString("mode");
										boolean isLeg = "WALK".equals(mode);

										if (!isLeg) {
											// A walking leg may also be marked by its operator code
											JSONObject service_details = leg_info.optJSONObject("service");
											JSONObject operator = null;

											if (service_details != null) {
												operator = service_details.optJSONObject("operator");
											}

											if (operator != null) {
												isLeg = "WALK".equals(operator.optString("code"));
											}
										}

										// Walking legs are not counted as changes
										if (isLeg) {
											walkingChanges++;
										}

									}
								}
							}

						}
					}
				}

				changeCount = Math.max(changeCount - walkingChanges, 0);
				// The plural form is picked by the same count that fills the text.
				routeChangeText.setText(getResources().getQuantityString(R.plurals.route_change_text, changeCount, changeCount));

				Context context = getContext();
				String startTime;
				// Start time is the first leg's departure formatted per the device's 24-hour
				// setting; if the date is null or formatting throws, the leg's own departure text
				// is used, and zero legs give an empty string.
				if (journey.getLegCount() == 0) {
					startTime = "";
				} else {
					startTime = null;
					Date departure = journey.getLeg(0).getDepartureDate();
					if (departure != null) {
						try {
							startTime = DateFormat.is24HourFormat(context) ? Journey.TIME_FORMAT.format(departure) : Journey.TIME_AM_PM_FORMAT.format(departure);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (startTime == null) {
						startTime = journey.getLeg(0).getDepartureText(context);
					}
				}
				routeStartTime.setText(startTime);

				Context endContext = getContext();
				String endTime;
				// End time follows the same rules with the last leg's arrival date and arrival
				// text.
				if (journey.getLegCount() == 0) {
					endTime = "";
				} else {
					endTime = null;
					Date arrival = journey.getLeg(journey.getLegCount() - 1).getArrivalDate();
					if (arrival != null) {
						try {
							endTime = DateFormat.is24HourFormat(endContext) ? Journey.TIME_FORMAT.format(arrival) : Journey.TIME_AM_PM_FORMAT.format(arrival);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (endTime == null) {
						endTime = journey.getLeg(journey.getLegCount() - 1).getArrivalText(endContext);
					}
				}
				routeEndTime.setText(endTime);


				// Both time views are hidden right after being filled.
				routeStartTime.setVisibility(View.GONE);
				routeEndTime.setVisibility(View.GONE);


				// Durations of an hour or more split into hours and minutes: 120 gives 2 and 0 and
				// the exact-hours string, 135 gives 2 and 15 and the hours-and-minutes string;
				// under 60, e.g. 45, the minutes plural is used. The spans are bold, on-background
				// colour, 22dp text.
				int duration = journey.getDurationMins();
				ArrayList<Object> minPattern = new ArrayList<>();
				minPattern.add(new StyleSpan(Typeface.BOLD));
				minPattern.add(new ForegroundColorSpan(ThemeColors.resolveColor(this.getContext(), R.attr.colorOnBackground, Color.BLACK)));
				minPattern.add(new AbsoluteSizeSpan(22, true));
				if (duration >= 60) {

					int hrs = duration / 60;
					int mins = duration % 60;

					if (mins == 0) {

						String hrsString = "" + hrs;

						String totalTime = getResources().getString(R.string.time_hr_exact, hrs);
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder(totalTime);
						com.bumptech.glide.d_2.l0(stringBuilder, hrsString, minPattern);
						routeMinText.setText(stringBuilder);

					} else {

						String hrsString = "" + hrs;
						String minsString = "" + mins;

						String totalTime = getResources().getString(R.string.time_hr_min, hrs, mins);
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder(totalTime);
						com.bumptech.glide.d_2.m0(stringBuilder, hrsString, minPattern, false);

						// The minutes get a freshly built span list rather than the one passed
						// with the hours.
						minPattern = new ArrayList<>();
						minPattern.add(new StyleSpan(Typeface.BOLD));
						minPattern.add(new ForegroundColorSpan(ThemeColors.resolveColor(this.getContext(), R.attr.colorOnBackground, Color.BLACK)));
						minPattern.add(new AbsoluteSizeSpan(22, true));

						com.bumptech.glide.d_2.m0(stringBuilder, minsString, minPattern, true);
						routeMinText.setText(stringBuilder);

					}
				} else {
					String minsString = "" + duration;
					String totalTime = getResources().getQuantityString(R.plurals.time_mins, duration, duration);
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(totalTime);
					com.bumptech.glide.d_2.l0(stringBuilder, minsString, minPattern);
					routeMinText.setText(stringBuilder);
				}

				// The adapter reads the result from the view model again, the same journey checked
				// above.
				schematicAdapter.setJourney(journeyViewModel.getRouteResult().getValue());

				// Assign the route to the schematic view
				routePreview.setVisibility(View.VISIBLE);
				// The preview receives the whole view model and is invalidated so it redraws with
				// the new route.
				routePreview.setRoute(journeyViewModel);
				routePreview.invalidate();

				routeTracer.stop();

			}
		}
	}


	/**
	 * Action code 2 of JourneyActionClickListener; built when the fragment is constructed and
	 * attached to the swap button by updateRouteTitle.
	 */
	public final JourneyActionClickListener swapClickListener = new JourneyActionClickListener(this, 2);
}
