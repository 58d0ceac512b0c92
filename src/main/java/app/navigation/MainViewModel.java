/*
 * Keeps the home screen's shared LiveData values in one map keyed by name, so that many getters
 * hand back the same object and a write through any of them reaches every observer of the others.
 * Most getters go through live, which makes a value on its first request and returns the stored
 * one afterwards. A few values are plain fields, and some of those are also entered in the map so
 * that field and getter agree. Recent stations and places are read and written by tasks that run
 * one after another on a single background thread, which stops taking work when the view model is
 * cleared.
 */
package app.navigation;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.applovin.impl.a.a.DeferredCallRunnable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import ads.interstitial.DispatchTask;
import model.ServiceRepository;

/**
 * The home activity's shared state: what is shown, the sheets, the insets, the map commands, the
 * step-through and the start-up flags. Screens reach the same value under several getter names
 * (getX(), x() or a field), so each name below returns the one LiveData of its value, made on first
 * use.
 */
public final class MainViewModel extends ViewModel {
    // Variables
    private final HashMap<String, MutableLiveData<?>> values = new HashMap<>();
    /**
     * A single-thread executor runs its tasks one at a time in the order they were submitted, so a
     * recents write queued after a read runs after that read.
     */
    private final Executor background = Executors.newSingleThreadExecutor();
    /**
     * Set on the first getRecents call and never cleared in this class, so storage is read at most
     * once per view model.
     */
    private boolean recentsLoading = false;

    /**
     * These fields are plain LiveData outside the map; each second name is assigned the same
     * object as the field above it, so setting routeHalfHeight also changes
     * routeHalfExpandedHeight.
     */
    public MutableLiveData<Integer> routeHalfExpandedHeight = new MutableLiveData<>(0);
    public MutableLiveData<Integer> routeHalfHeight = routeHalfExpandedHeight;
    public MutableLiveData<Integer> stationHalfExpandedHeight = new MutableLiveData<>(0);
    public MutableLiveData<Integer> stationHalfHeight = stationHalfExpandedHeight;
    /**
     * Made through live so that this field and getStepSheetState and getGeoState share one object.
     * This relies on values being declared and initialised above, because field initialisers run
     * in source order; placed below, live would read a null map.
     */
    public MutableLiveData<Integer> stepSheetState = live("stepSheetState", BottomSheetBehavior.STATE_HIDDEN);
    public MutableLiveData<Integer> stepThruSlideType = stepSheetState;
    public MutableLiveData<Float> stepSlideOffset = new MutableLiveData<>(0.0f);
    public MutableLiveData<Float> stepThruSlideOffset = stepSlideOffset;
    public MutableLiveData<Integer> stepCount = new MutableLiveData<>(0);
    public MutableLiveData<Integer> totalLegs = stepCount;
    public MutableLiveData<Boolean> ticketChosen = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> refreshShortcuts = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> showOnboarding = live("showOnboarding", false);
    /**
     * Registered under "recents", the key getRecents leaves it at, with an empty list as its first
     * value.
     */
    public MutableLiveData recentStationIds = live("recents", new ArrayList<>());
    /**
     * Three separate guards, each with its own last-tap time, so a tap that passes one does not
     * block the others.
     */
    public final ClickGuard clickGuard = new ClickGuard();
    public final ClickGuard clickDebouncer = new ClickGuard();
    public final ClickGuard actionGuard = new ClickGuard();

    @SuppressWarnings("unchecked")
    private <T> MutableLiveData<T> live(String name, T initial) {
        // The unchecked cast holds only while every caller of a name asks for the same type; two
        // types under one key would fail later, at the observer's cast.
        MutableLiveData<T> data = (MutableLiveData<T>) values.get(name);
        // Only the first call for a name makes the value, so its starting value wins: a later call
        // with another initial gets the stored object unchanged.
        if (data == null) {
            // A null initial gives a LiveData that has never been set, whose getValue returns null
            // and which sends nothing to observers until the first set.
            data = initial == null ? new MutableLiveData<>() : new MutableLiveData<>(initial);
            values.put(name, data);
        }
        return data;
    }

    //region Screen shown (the top of the navigator's back stack, "map" when it is empty)
    public MutableLiveData<String> activeFragment() {
        // The starting value "map" is what a screen sees before anything has been posted here.
        return live("activeFragment", "map");
    }

    public MutableLiveData<String> getActiveFragment() {
        return activeFragment();
    }

    public MutableLiveData<String> getActiveScreen() {
        return activeFragment();
    }

    public MutableLiveData<String> getActiveSheet() {
        return activeFragment();
    }

    public MutableLiveData<String> getActiveState() {
        return activeFragment();
    }

    public MutableLiveData<String> currentFragment() {
        return activeFragment();
    }

    public MutableLiveData<String> getCurrentNameLive() {
        return activeFragment();
    }

    public MutableLiveData<String> getMapMode() {
        return activeFragment();
    }

    public MutableLiveData<String> getScreenName() {
        return live("screenName", "");
    }

    public MutableLiveData<String> getTopMap() {
        // Made with no value, so observers are first called only when a screen name is posted.
        return live("topMap", null);
    }

    public MutableLiveData<String> getTopmostAbout() {
        return live("topmostAbout", null);
    }

    public MutableLiveData<String> getPreviousMapState() {
        return live("previousMapState", null);
    }
    //endregion

    //region Map commands and selections
    public MutableLiveData<MapAction> getMapAction() {
        // Under "mapAction", shared by getMapAction, mapAction and getLastAction; it starts as
        // UNDEFINED, so an observer attached at once receives that value first.
        return live("mapAction", MapAction.UNDEFINED);
    }

    public MutableLiveData<MapAction> mapAction() {
        return getMapAction();
    }

    public MutableLiveData<MapAction> getLastAction() {
        return getMapAction();
    }

    public MutableLiveData<Boolean> getTopUiShrunk() {
        return live("topUiShrunk", false);
    }

    /** The station whose card is shown (its id). */
    public MutableLiveData<String> getSelectedStation() {
        return live("selectedStation", null);
    }

    public MutableLiveData<String> getActiveCard() {
        return getSelectedStation();
    }

    public MutableLiveData<String> getStationName() {
        return live("stationName", null);
    }

    /** The station nearest to the user, which the map pans to. */
    public MutableLiveData<String> getMarkerMenu() {
        // Kept under the key "nearestCluster", so getMarkerMenu and getNearestCluster are one
        // value.
        return live("nearestCluster", null);
    }

    public MutableLiveData<String> getNearestCluster() {
        return getMarkerMenu();
    }

    /** The station last centred on the Google map, for the schematic map to follow. */
    public MutableLiveData<String> getModelState() {
        return live("lastGeoStation", null);
    }

    public MutableLiveData<String> getLastGeoStation() {
        return getModelState();
    }

    /** The station last centred on the schematic map, for the Google map to follow. */
    public MutableLiveData<String> clusterState() {
        return live("lastSvgStation", null);
    }

    public MutableLiveData<String> getLastSvgStation() {
        return clusterState();
    }

    public MutableLiveData<String> getPendingDestination() {
        return live("pendingDestination", null);
    }

    public MutableLiveData<LocationState> getLocationState() {
        return live("locationState", null);
    }

    public MutableLiveData<String> getSearchText() {
        return live("searchText", "");
    }

    public MutableLiveData<Boolean> getLocateRequest() {
        // Stored under "mapDebugMode", so getLocateRequest and getMapDebugMode read and write one
        // flag that starts false.
        return live("mapDebugMode", false);
    }

    public MutableLiveData<Boolean> getMapDebugMode() {
        return getLocateRequest();
    }

    public MutableLiveData<Boolean> getMap() {
        return live("map", null);
    }

    /**
     * This and the four getters below start with no value.
     */
    public MutableLiveData<Integer> stationLoading() {
        return live("stationLoading", null);
    }

    public MutableLiveData<Integer> routeLoading() {
        return live("routeLoading", null);
    }

    public MutableLiveData<Integer> searchActive() {
        return live("searchActive", null);
    }

    public MutableLiveData<Integer> fromActive() {
        return live("fromActive", null);
    }

    public MutableLiveData<Integer> viewState() {
        return live("viewState", null);
    }
    //endregion

    //region Sheets: states (BottomSheetBehavior states), slide offsets (0 collapsed to 1 expanded), tops
    public MutableLiveData<Integer> getStationSheetState() {
        // Starts hidden, so a station sheet observer acts on STATE_HIDDEN before any sheet reports
        // its state; five getter names share it.
        return live("stationSheetState", BottomSheetBehavior.STATE_HIDDEN);
    }

    public MutableLiveData<Integer> getStationPanelState() {
        return getStationSheetState();
    }

    public MutableLiveData<Integer> stationState() {
        return getStationSheetState();
    }

    public MutableLiveData<Integer> getSheetState() {
        return getStationSheetState();
    }

    public MutableLiveData<Integer> getStationSlideType() {
        return getStationSheetState();
    }

    public MutableLiveData<Integer> getRouteSheetState() {
        return live("routeSheetState", BottomSheetBehavior.STATE_HIDDEN);
    }

    public MutableLiveData<Integer> getRoutePanelState() {
        return getRouteSheetState();
    }

    public MutableLiveData<Integer> routeState() {
        return getRouteSheetState();
    }

    public MutableLiveData<Integer> getSelectionMode() {
        return getRouteSheetState();
    }

    public MutableLiveData<Integer> getRouteSlideType() {
        return getRouteSheetState();
    }

    /** What the schematic map draws of a route: 0 none, 1 drawn, 2 being drawn. */
    public MutableLiveData<Integer> getRouteState() {
        // Its key differs from "routeSheetState", so this value is kept apart from the route
        // sheet's BottomSheetBehavior state.
        return live("routeDrawState", 0);
    }

    public MutableLiveData<Integer> getSearchSheetState() {
        return live("searchSheetState", BottomSheetBehavior.STATE_COLLAPSED);
    }

    public MutableLiveData<Integer> getSearchSlideState() {
        return getSearchSheetState();
    }

    public MutableLiveData<Integer> searchState() {
        return getSearchSheetState();
    }

    public MutableLiveData<Integer> getSelectedPoi() {
        return getSearchSheetState();
    }

    public MutableLiveData<Integer> getStepSheetState() {
        // Returns the field rather than calling live; both are the same object, registered under
        // "stepSheetState".
        return stepSheetState;
    }

    public MutableLiveData<Integer> getGeoState() {
        return stepSheetState;
    }

    public MutableLiveData<Float> getStationSlideOffset() {
        // A station sheet offset of 0.5 set through homeState is seen by observers of
        // getSlideOffset, since all six names return this one object.
        return live("stationSlideOffset", 0.0f);
    }

    public MutableLiveData<Float> getSheetOffset() {
        return getStationSlideOffset();
    }

    public MutableLiveData<Float> getSlideOffset() {
        return getStationSlideOffset();
    }

    public MutableLiveData<Float> getStationChanges() {
        return getStationSlideOffset();
    }

    public MutableLiveData<Float> homeState() {
        return getStationSlideOffset();
    }

    public MutableLiveData<Float> getRouteDirectionChange() {
        return getStationSlideOffset();
    }

    public MutableLiveData<Float> getRouteSlideOffset() {
        return live("routeSlideOffset", 0.0f);
    }

    public MutableLiveData<Float> mapReady() {
        return getRouteSlideOffset();
    }

    public MutableLiveData<Float> getMapObjectSelection() {
        return getRouteSlideOffset();
    }

    public MutableLiveData<Float> getSearchSlideOffset() {
        return live("searchSlideOffset", 0.0f);
    }

    public MutableLiveData<Integer> getStationSheetTop() {
        return live("stationSheetTop", 0);
    }

    public MutableLiveData<Integer> getStationSlideTop() {
        return getStationSheetTop();
    }

    public MutableLiveData<Integer> getRouteSlideTop() {
        return live("routeSheetTop", 0);
    }

    public MutableLiveData<Integer> getSearchSheetTop() {
        return live("searchSheetTop", 0);
    }

    public MutableLiveData<Integer> getStepTop() {
        return live("stepSheetTop", 0);
    }

    public MutableLiveData<Integer> getStepThruSlideTop() {
        return getStepTop();
    }

    /** Peek height of the card shown (station or route). */
    public MutableLiveData<Integer> getPeekHeight() {
        return live("peekHeight", 0);
    }

    public MutableLiveData<Integer> getStationPeekHeight() {
        return getPeekHeight();
    }

    public MutableLiveData<Integer> getRoutePeekHeight() {
        return getPeekHeight();
    }

    public MutableLiveData<Integer> getStepThroughPeekHeight() {
        return live("stepPeekHeight", 0);
    }

    public MutableLiveData<Integer> getStepPeekHeight() {
        return getStepThroughPeekHeight();
    }

    public MutableLiveData<Float> getPeekRatio() {
        return live("peekRatio", 0.0f);
    }

    /** Share of the screen the route card takes when half expanded. */
    public MutableLiveData<Float> getRouteSheetRatio() {
        // With 0.5 as the first value, a route card observed before any ratio is set takes half of
        // the screen.
        return live("routeSheetRatio", 0.5f);
    }

    public MutableLiveData<Float> getHalfExpandedRatio() {
        return getRouteSheetRatio();
    }
    //endregion

    //region Sizes and insets (pixels)
    public MutableLiveData<Integer> getScreenHeight() {
        return live("screenHeight", 0);
    }

    public MutableLiveData<Integer> getSheetHeight() {
        return getScreenHeight();
    }

    /** Height of the search card at the top. */
    public MutableLiveData<Integer> getHeaderHeight() {
        return live("headerHeight", 0);
    }

    public MutableLiveData<Integer> getMaxTopMargin() {
        return getHeaderHeight();
    }

    public MutableLiveData<Integer> getSearchBoxHeight() {
        return getHeaderHeight();
    }

    public MutableLiveData<Integer> getPanelHeight() {
        return live("panelHeight", 0);
    }

    /**
     * Seven names share this value under "topInset", so the status bar height, the top margin and
     * the cover start are always equal.
     */
    public MutableLiveData<Integer> topInset() {
        return live("topInset", 0);
    }

    public MutableLiveData<Integer> getTopInset() {
        return topInset();
    }

    public MutableLiveData<Integer> getStatusBarHeight() {
        return topInset();
    }

    public MutableLiveData<Integer> getTopMargin() {
        return topInset();
    }

    public MutableLiveData<Integer> getCoverStart() {
        return topInset();
    }

    public MutableLiveData<Integer> drawerState() {
        return topInset();
    }

    public MutableLiveData<Integer> getDestinationChosen() {
        return topInset();
    }

    /**
     * Eight names share "bottomInset": a navigation bar height of 48 set through getNavBarHeight
     * makes getBottomMargin and getCoverEnd read 48 as well.
     */
    public MutableLiveData<Integer> bottomInset() {
        return live("bottomInset", 0);
    }

    public MutableLiveData<Integer> getBottomInset() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getNavigationBarHeight() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getNavBarHeight() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getNavBarBaseHeight() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getBottomMargin() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getCoverEnd() {
        return bottomInset();
    }

    public MutableLiveData<Integer> getSunsetCoverEnd() {
        return bottomInset();
    }

    /**
     * Kept under "keyboardHeight", so imeHeight, getKeyboardHeight and getGoButtonState are one
     * value that starts at 0.
     */
    public MutableLiveData<Integer> imeHeight() {
        return live("keyboardHeight", 0);
    }

    public MutableLiveData<Integer> getKeyboardHeight() {
        return imeHeight();
    }

    public MutableLiveData<Integer> getGoButtonState() {
        return imeHeight();
    }

    public MutableLiveData<Integer> getAdBannerHeight() {
        return live("adBannerHeight", 0);
    }

    public MutableLiveData<Integer> getAdHeight() {
        return getAdBannerHeight();
    }

    public MutableLiveData<Integer> networkState() {
        return getAdBannerHeight();
    }

    public MutableLiveData<Integer> getGetHereState() {
        return getAdBannerHeight();
    }

    public MutableLiveData<Integer> getSubscriptionUpsellHeight() {
        return live("subscriptionUpsellHeight", 0);
    }
    //endregion

    //region Step-through: the leg shown (its JSON) and its index among the route's legs
    public MutableLiveData<Integer> getStepIndex() {
        // Starts at 0, the first leg; getCurrentStep returns the same object.
        return live("stepIndex", 0);
    }

    public MutableLiveData<Integer> getCurrentStep() {
        return getStepIndex();
    }

    public MutableLiveData<Integer> getPreviousStepIndex() {
        return live("previousStepIndex", 0);
    }

    public MutableLiveData<Integer> getPreviousStep() {
        return getPreviousStepIndex();
    }

    public MutableLiveData<JSONObject> getStepData() {
        // Starts with no value, so step observers wait until a leg is posted; seven names return
        // it.
        return live("stepData", null);
    }

    public MutableLiveData<JSONObject> getSelectedLeg() {
        return getStepData();
    }

    public MutableLiveData<JSONObject> getStepThruData() {
        return getStepData();
    }

    public MutableLiveData<JSONObject> routeJson() {
        return getStepData();
    }

    public MutableLiveData<JSONObject> getActiveRouteLeg() {
        return getStepData();
    }

    public MutableLiveData<JSONObject> getPostSplashState() {
        return getStepData();
    }

    public MutableLiveData state() {
        return getStepData();
    }
    //endregion

    //region Start-up, map data and dialogs
    public MutableLiveData<Boolean> getShowOnboarding() {
        // The field was made through live under "showOnboarding" with false, so this returns that
        // same object.
        return showOnboarding;
    }

    public MutableLiveData<Boolean> getOnboardingTrigger() {
        return showOnboarding;
    }

    public MutableLiveData<Boolean> getAdSetupComplete() {
        return live("adSetupComplete", false);
    }

    public MutableLiveData<Boolean> getDialogPending() {
        return live("dialogPending", false);
    }

    public MutableLiveData<Boolean> getPostSplashEvent() {
        return getDialogPending();
    }

    public MutableLiveData<Boolean> isLoading() {
        return live("loading", false);
    }

    public MutableLiveData<Boolean> getLoading() {
        return isLoading();
    }

    public MutableLiveData<Boolean> getUpdateAvailable() {
        return live("updateAvailable", false);
    }

    public MutableLiveData<Boolean> getMapUpdating() {
        return live("mapUpdating", false);
    }

    public MutableLiveData<Integer> getMapId() {
        return live("mapId", 0);
    }

    public MutableLiveData<Integer> getMapVersion() {
        return live("mapVersion", 0);
    }
    //endregion

    //region Recent stations and places
    /**
     * The recent stations and places (newest first); read from storage on the first call.
     */
    public MutableLiveData getRecents(Context context) {
        // Only the first call queues the read; later calls skip it and just return the shared
        // value.
        if (!recentsLoading) {
            recentsLoading = true;
            // The application context, not the caller's, is handed to the background task, so the
            // queued task keeps no activity or fragment that may end before it runs.
            background.execute(new DispatchTask(12, this, context.getApplicationContext()));
        }
        // Returned at once, before the background task has run, so observers see the empty
        // starting list first.
        return recentStationIds;
    }

    public MutableLiveData getRecentStations(Context context) {
        return getRecents(context);
    }

    public MutableLiveData getRecentsData(Context context) {
        return getRecents(context);
    }

    /**
     * Puts a station or place first among the recents, stored and published.
     */
    public void addRecent(Context context, ServiceRepository repository, String id, String type) {
        // Queued on the same single thread as the recents read, so an add made after getRecents
        // runs after that read; the application context is passed for the same reason as there.
        background.execute(new DeferredCallRunnable(this, context.getApplicationContext(), repository, id, type, 4));
    }

    public void addMapMarker(Context context, ServiceRepository repository, String id, String type) {
        addRecent(context, repository, id, type);
    }
    //endregion

    @Override
    protected void onCleared() {
        // shutdown lets tasks already queued finish but makes the executor refuse new ones, so no
        // recents call should follow onCleared; the cast holds because the field was built by
        // newSingleThreadExecutor.
        super.onCleared();
        ((ExecutorService) background).shutdown();
    }

    /**
     * Lets one tap through within a second; taps that follow sooner are refused.
     */
    public static final class ClickGuard {
        /**
         * The window in milliseconds, compared with SystemClock.elapsedRealtime, which counts time
         * since boot and does not move when the wall clock is changed.
         */
        public static final long INTERVAL_MS = 1000L;
        /**
         * Zero until the first registered tap.
         */
        public long lastClick = 0L;

        public boolean canClick() {
            // Only checks and records nothing, so a caller has to call registerClick or one of its
            // other names after a tap it accepts. With lastClick at 5000, a tap at 5600 gives 600
            // and is refused, and a tap at 6000 gives 1000 and passes, because the test is greater
            // than or equal.
            return SystemClock.elapsedRealtime() - lastClick >= INTERVAL_MS;
        }

        public boolean isReady() {
            return canClick();
        }

        public boolean isAvailable() {
            return canClick();
        }

        public void registerClick() {
            // Starts a new one-second window from now, whether or not the last window had ended.
            lastClick = SystemClock.elapsedRealtime();
        }

        public void onClicked() {
            registerClick();
        }

        /**
         * lock, consume and onClicked are other names for registerClick and only record the time.
         */
        public void lock() {
            registerClick();
        }

        public void consume() {
            registerClick();
        }
    }
}
