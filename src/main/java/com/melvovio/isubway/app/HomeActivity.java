/*
 * Hosts the home screen and drives its start-up. onCreate finds the views, builds the
 * FragmentNavigator around the drawer and the four sheet behaviours, and attaches sheet callbacks,
 * click, text and layout listeners and view-model observers. It also registers with the billing,
 * ad, upsell and remote-config singletons and checks the map bundle on a one-thread executor.
 * Later steps return through numbered HomeActivityRunnable tasks from loadMap, continueStartup and
 * the migration callbacks, ending in showMainUi. Observers push LiveData values into the public
 * methods here, which set visibility, alpha, text and drawer locks.
 */
package com.melvovio.isubway.app;

import model.Station;
import model.ServiceRepository;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.ump.ConsentInformation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.advertising.HomeListener;
import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.view.BottomSheetBehaviour;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.interstitial.AdCallbackListener;
import ads.interstitial.ConsentCallback;
import ads.interstitial.ConsentManager;
import app.AppHolder;
import app.about.AboutFragment;
import app.map.bridge.IntermediateItem;
import app.about.BillingListener;
import app.journey.RouteSelectionFragment;
import app.journey.RouteStepFragment;
import app.journey.StepClickListener2;
import app.bridge.dispatch.MigrationHelper;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;
import app.search.SearchFragment;
import app.shortcuts.ShortcutsFragment;
import app.transit.model.Place;
import config.RemoteConfig;
import log.Logger2;
import ratings.RatingsPrompt;
import subscription.BillingManager;
import subscription.SubscriptionUpsellHelper;
import subscription.UpsellSettings;
import uk.co.mxdata.madridmetro.R;

/**
 * The launcher: the map under the top search card, the station / route / step-through / search
 * sheets, the two drawers and the splash. It builds the view models and the FragmentNavigator, wires
 * the listeners and observers of this package to its views, and runs the start-up steps of
 * HomeActivityRunnable.
 */
public class HomeActivity extends AppCompatActivity implements SchematicAdapter, HomeListener, AdCallbackListener, IntermediateItem, UpsellSettings, ConsentCallback {
    public static final int DEFAULT_STATE = 0;
    public static final int requestCode = 0;
    public static final int state = 0;

    // Variables
    public MainViewModel mainViewModel;
    public RouteViewModel routeViewModel;
    public FragmentNavigator navigator;
    /**
     * Holds the SplashController, which also receives the location state through observer kind 21.
     */
    public SplashController locationController;
    public KeyboardObserverLegacy keyboardObserver;
    public ConsentManager consentManager;
    public ConsentCallback consentListener;
    public RatingsPrompt appConstants;
    public com.bumptech.glide.RemoteTextLocalizer localizer;
    public MelvovioBanner banner;
    public Bundle notificationData;
    public boolean remoteUpsellChecked = false;
    public boolean interstitialBlocked = false;
    /** The singletons' listeners that hold this activity; onDestroy removes them. */
    private BillingListener billingListener;
    private Runnable remoteConfigListener;

    public DrawerLayout drawerLayout;
    public CardView topCard;
    public View cardContainer;
    public View sheet;
    public RelativeLayout sheetLayout;
    public View searchBar;
    public View searchBarShadow;
    public View searchIcon;
    public View backButton;
    public View searchField;
    public EditText searchInput;
    public TextView searchHint;
    public View swapDirectionButton;
    public View clearButton;
    public TextView fromToText;
    public View leftButton;
    public View rightButton;
    public Button stepThruBack;
    public Button stepThruForward;
    public Button stepThruDone;
    public ImageView navBar;
    public View loadingView;
    public ViewGroup bannerContainer;
    public View migrationBanner;
    public TextView movingTitle;
    public TextView movingSubtitle;
    public View upsellBanner;
    public TextView upsellBannerText;
    public Button upsellButton;
    public Fader topFader;
    public Fader middleFader;
    public Fader bottomFader;
    public SearchToolbar searchToolbar;

    /**
     * stationSheet and cardSheet are aliases set in findViews: stationSheet is the same behaviour
     * as stationSheetBehavior, and cardSheet is the same as routeSheetBehavior.
     */
    public BottomSheetBehaviour stationSheet;
    public BottomSheetBehaviour stationSheetBehavior;
    public BottomSheetBehaviour routeSheetBehavior;
    public BottomSheetBehaviour stepSheetBehavior;
    public BottomSheetBehaviour searchSheetBehavior;
    public BottomSheetBehaviour cardSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Logger2.log("HomeActivity", "onCreate");
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
        appConstants = new RatingsPrompt();
        // RouteLeg.current is the kind-2 holder. When it exists, its appState is replaced with a
        // new HomeAppState built on the application context, so each created activity resets it.
        if (RouteLeg.current != null) {
            RouteLeg.current.appState = new HomeAppState(getApplicationContext());
        }
        localizer = new com.bumptech.glide.RemoteTextLocalizer(2);
        consentManager = ConsentManager.getInstance();
        consentListener = this;
        // Must run after setContentView and before the navigator wiring below, which takes the
        // drawer layout and sheet behaviours that findViews assigns.
        findViews();

        // The navigator gets the fragment manager, a main-thread handler, the drawer and the sheet
        // behaviours. The home sheet and the station sheet are the same behaviour, and the view
        // models are held only through weak references.
        navigator = new FragmentNavigator();
        navigator.fragmentManager = getSupportFragmentManager();
        navigator.handler = new Handler(Looper.getMainLooper());
        navigator.drawerLayout = drawerLayout;
        navigator.leftNavigationView = findViewById(R.id.left_navigation_view);
        navigator.rightNavigationView = findViewById(R.id.right_navigation_view);
        navigator.homeSheetBehavior = stationSheetBehavior;
        navigator.stationSheetBehavior = stationSheetBehavior;
        navigator.routeSheetBehavior = routeSheetBehavior;
        navigator.stepSheetBehavior = stepSheetBehavior;
        navigator.searchSheetBehavior = searchSheetBehavior;
        navigator.navigationModelRef = new WeakReference<>(mainViewModel);
        navigator.routeModelRef = new WeakReference<>(routeViewModel);
        drawerLayout.addDrawerListener(new DrawerStateTracker(navigator, drawerLayout));
        // Only on a fresh start are the drawer pages added: kind 1 for shortcuts, kind 3 for
        // About. After recreation the fragment manager restores its own fragments.
        if (savedInstanceState == null) {
            navigator.showFragment(new ShortcutsFragment(), 1, null, 0, 0, 0, 0, null);
            navigator.showFragment(new AboutFragment(), 3, null, 0, 0, 0, 0, null);
        }
        // DrawerController.onDrawerToggled reads the navigator back from AppHolder.instance to
        // lock the left drawer, so the navigator must be set here before any drawer toggles.
        AppHolder.setNavigator(navigator);
        AppHolder.instance.value = new DrawerController(drawerLayout, navigator.rightNavigationView);

        // Each sheet behaviour gets a SheetCallback with its own kind and back-stack name. These
        // names are the ones that currentBackStackName and isFragmentActive are checked against
        // below.
        stepSheetBehavior.callbacks.add(new SheetCallback(0, "stepthrough", this));
        routeSheetBehavior.callbacks.add(new SheetCallback(1, "route", this));
        stationSheetBehavior.callbacks.add(new SheetCallback(2, "station", this));
        searchSheetBehavior.callbacks.add(new SheetCallback(3, "search", this));

        locationController = new SplashController(this, this);
        locationController.viewModel = mainViewModel;
        // The splash icon animation waits for its composition; iconLoaded records that, and
        // tryStartIconAnimation decides whether to start.
        locationController.iconView.addLottieOnCompositionLoadedListener(composition -> {
            locationController.iconLoaded = true;
            locationController.tryStartIconAnimation();
        });
        // A missing or unreadable animation must not hold the splash up
        locationController.iconView.setFailureListener(error -> {
            Logger2.warn("HomeActivity", "splash animation failed to load");
            locationController.iconLoaded = true;
            locationController.tryStartIconAnimation();
        });
        // Below API 30 a lifecycle observer feeds the keyboard state to mainViewModel. The insets
        // listener gets kind 1 from API 30 up and kind 0 below it.
        if (Build.VERSION.SDK_INT < 30) {
            keyboardObserver = new KeyboardObserverLegacy(this, mainViewModel);
            getLifecycle().addObserver(keyboardObserver);
        }
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new InsetsListener(this, Build.VERSION.SDK_INT >= 30 ? 1 : 0));

        setUpListeners();
        // The in-app web view that notifications open their web links in
        new MigrationHelper(this);
        observeModels();
        // The billing and remote-config listeners are kept in fields so onDestroy can remove these
        // same instances.
        billingListener = new BillingListener(this, 1);
        BillingManager.getInstance().addListener(billingListener);
        AdManager.listener = this;
        BlendedAdManager.getInstance().debugViewRef = new WeakReference<>(findViewById(R.id.blended_ads_debug));
        SubscriptionUpsellHelper.getInstance().upsellSettings = this;

        // Non-null extras mark a launch from a notification. That flag is the last argument to
        // handleIntent; onNewIntent always passes false.
        notificationData = getIntent() != null ? getIntent().getExtras() : null;
        new DeepLinkHandler().handleIntent(getIntent(), mainViewModel, routeViewModel, this, notificationData != null);
        // Task 1 runs on every remote-config fetch while this activity stays registered.
        remoteConfigListener = new HomeActivityRunnable(this, 1);
        RemoteConfig.getInstance().addListener(remoteConfigListener);
        // The map bundle check reads files, so it runs off the UI thread and posts the map load
        ExecutorService mapCheckExecutor = Executors.newSingleThreadExecutor();
        mapCheckExecutor.execute(new HomeActivityRunnable(this, 3));
        // shutdown lets the queued check run to its end and then stops the thread; the executor
        // accepts no further tasks.
        mapCheckExecutor.shutdown();
    }

    @Override
    protected void onDestroy() {
        // The listeners come off before super.onDestroy, so the singletons stop calling into this
        // activity once it is destroyed.
        BillingManager.getInstance().removeListener(billingListener);
        RemoteConfig.getInstance().removeListener(remoteConfigListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity gets the same deep-link handling, with the
        // notification flag false.
        new DeepLinkHandler().handleIntent(intent, mainViewModel, routeViewModel, this, false);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An open drawer closes first. Step-through exits so
        // the route sheet can come back. A shown SearchFragment handles back through its listener
        // of kind 14. Any other back-stack entry hides every sheet and pops. With an empty stack
        // the default back runs.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else if ("stepthrough".equals(navigator.currentBackStackName())) {
            exitStepThrough();
        } else if ("search".equals(navigator.currentBackStackName())
                && navigator.fragmentManager.findFragmentById(R.id.search_sheet_content) instanceof SearchFragment) {
            new com.applovin.impl.a.a.SharedClickListener(navigator.fragmentManager.findFragmentById(R.id.search_sheet_content), 14).onClick(backButton);
        } else if (navigator.fragmentManager.getBackStackEntryCount() > 0) {
            // Sheets go down before the pop, so none stays up over the restored page.
            navigator.hideAllSheets();
            navigator.popBackStackSafely();
        } else {
            super.onBackPressed();
        }
    }

    private void findViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        topCard = findViewById(R.id.top_card);
        cardContainer = findViewById(R.id.card_container);
        sheet = findViewById(R.id.search_sheet_content);
        sheetLayout = findViewById(R.id.bottom_sheet_layout);
        searchBar = findViewById(R.id.search_bar);
        searchBarShadow = findViewById(R.id.search_bar_shadow);
        searchIcon = findViewById(R.id.search_icon);
        backButton = findViewById(R.id.search_back_button);
        searchField = findViewById(R.id.search_field);
        searchInput = findViewById(R.id.search_input);
        searchHint = findViewById(R.id.search_hint);
        swapDirectionButton = findViewById(R.id.swap_direction_button);
        clearButton = findViewById(R.id.search_clear_button);
        fromToText = findViewById(R.id.from_to_text);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        stepThruBack = findViewById(R.id.step_thru_back);
        stepThruForward = findViewById(R.id.step_thru_forward);
        stepThruDone = findViewById(R.id.step_thru_done);
        navBar = findViewById(R.id.navigation_bar_background);
        loadingView = findViewById(R.id.home_loading);
        bannerContainer = findViewById(R.id.ad_banner_container);
        migrationBanner = findViewById(R.id.migration_banner);
        movingTitle = findViewById(R.id.moving_title);
        movingSubtitle = findViewById(R.id.moving_subtitle);
        upsellBanner = findViewById(R.id.upsell_banner);
        upsellBannerText = findViewById(R.id.upsell_banner_text);
        upsellButton = findViewById(R.id.upsell_button);
        topFader = new Fader(findViewById(R.id.top_fader));
        middleFader = new Fader(findViewById(R.id.middle_fader));
        bottomFader = new Fader(findViewById(R.id.bottom_fader));
        searchToolbar = new SearchToolbar(this);
        // Each sheet view must use the BottomSheetBehaviour subclass, or these casts throw
        // ClassCastException.
        stationSheetBehavior = (BottomSheetBehaviour) BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        stationSheet = stationSheetBehavior;
        routeSheetBehavior = (BottomSheetBehaviour) BottomSheetBehavior.from(findViewById(R.id.route_sheet));
        cardSheet = routeSheetBehavior;
        stepSheetBehavior = (BottomSheetBehaviour) BottomSheetBehavior.from(findViewById(R.id.step_through_sheet));
        searchSheetBehavior = (BottomSheetBehaviour) BottomSheetBehavior.from(findViewById(R.id.search_sheet));
        // Marks the station behaviour as the station sheet. The station, route and step sheets
        // then start hidden, while the search sheet keeps its layout state.
        stationSheetBehavior.isStationSheet = true;
        stationSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        routeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        stepSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The top controls stay hidden under the splash until showMainUi
        topCard.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
    }

    private void setUpListeners() {
        // HomeClickListener kinds select the action. The top card and the hint share kind 4, so a
        // tap on either does the same.
        migrationBanner.setOnClickListener(new HomeClickListener(this, 0));
        upsellButton.setOnClickListener(new HomeClickListener(this, 1));
        swapDirectionButton.setOnClickListener(new HomeClickListener(this, 2));
        clearButton.setOnClickListener(new HomeClickListener(this, 3));
        topCard.setOnClickListener(new HomeClickListener(this, 4));
        searchHint.setOnClickListener(new HomeClickListener(this, 4));
        stepThruDone.setOnClickListener(new HomeClickListener(this, 6));
        // Routing the back button through onBackPressed gives it the same priority order as the
        // system back.
        backButton.setOnClickListener(view -> onBackPressed());
        stepThruBack.setOnClickListener(view -> moveStep(-1));
        stepThruForward.setOnClickListener(view -> moveStep(1));
        // The menu buttons use MainMenuClickListener kinds 24 and 23.
        leftButton.setOnClickListener(new app.about.MainMenuClickListener(24));
        rightButton.setOnClickListener(new app.about.MainMenuClickListener(23));
        searchInput.setOnFocusChangeListener(new HomeFocusListener(this));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Every edit, including clearing the field, is pushed as the search text.
                // openSearch sets the same value to "".
                mainViewModel.getSearchText().setValue(text.toString());
            }
        });
        // Layout listener kinds 0, 1 and 2 watch the home layout, the card container and the
        // banner container.
        findViewById(R.id.home_layout).addOnLayoutChangeListener(new HomeLayoutChangeListener(this, 0));
        cardContainer.addOnLayoutChangeListener(new HomeLayoutChangeListener(this, 1));
        bannerContainer.addOnLayoutChangeListener(new HomeLayoutChangeListener(this, 2));
    }

    private void observeModels() {
        // HomeActivityObserver kinds select each reaction. These observers are bound to this
        // activity's lifecycle, so they are removed when it is destroyed.
        mainViewModel.getMapAction().observe(this, new HomeActivityObserver(this, 0));
        routeViewModel.getRouteData().observe(this, new HomeActivityObserver(this, 1));
        mainViewModel.getSheetOffset().observe(this, new HomeActivityObserver(this, 2));
        mainViewModel.getStationSheetState().observe(this, new HomeActivityObserver(this, 3));
        // The route slide offset is observed twice, by kinds 4 and 5, so each change runs both.
        mainViewModel.getRouteSlideOffset().observe(this, new HomeActivityObserver(this, 4));
        mainViewModel.getRouteSlideOffset().observe(this, new HomeActivityObserver(this, 5));
        mainViewModel.getStationSlideOffset().observe(this, new HomeActivityObserver(this, 6));
        mainViewModel.getNavigationBarHeight().observe(this, new HomeActivityObserver(this, 7));
        routeViewModel.getDirection().observe(this, new HomeActivityObserver(this, 8));
        mainViewModel.getSearchSheetState().observe(this, new HomeActivityObserver(this, 9));
        mainViewModel.getRouteSheetState().observe(this, new HomeActivityObserver(this, 10));
        mainViewModel.getStepSheetState().observe(this, new HomeActivityObserver(this, 11));
        mainViewModel.activeFragment().observe(this, new HomeActivityObserver(this, 13));
        mainViewModel.isLoading().observe(this, new HomeActivityObserver(this, 14));
        mainViewModel.getStepIndex().observe(this, new HomeActivityObserver(this, 15));
        mainViewModel.getAdSetupComplete().observe(this, new HomeActivityObserver(this, 16));
        routeViewModel.getSelection().observe(this, new HomeActivityObserver(this, 17));
        // This observer gets the splash controller instead of the activity.
        mainViewModel.getLocationState().observe(this, new HomeActivityObserver(locationController, 21));
        mainViewModel.getShowOnboarding().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) {
                locationController.showOnboarding();
            }
        });
    }

    /**
     * Moves the step-through pages one step back or forward, as the pages' own buttons do.
     */
    private void moveStep(int delta) {
        // Only the sign of delta matters: -1 or any negative value gives kind 0, and 0 or above
        // gives kind 1. stepThruBack is passed as the view in both directions. Nothing happens
        // when the step sheet holds another fragment or none.
        Fragment steps = navigator.fragmentManager.findFragmentById(R.id.step_through_sheet_content);
        if (steps instanceof RouteStepFragment) {
            new StepClickListener2((RouteStepFragment) steps, delta < 0 ? 0 : 1).onClick(stepThruBack);
        }
    }

    /**
     * Start-up step 4: the splash is gone, so the search card and the map buttons come up and the
     * drawers open to swipes.
     */
    public final void showMainUi() {
        Logger2.log("HomeActivity", "showMainUi");
        topCard.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Both drawers unlock first. refreshMapControls may then lock them again under search or
        // step-through, so this order decides the final state.
        navigator.setLeftDrawerLockedClosed(false);
        navigator.setRightDrawerLockedClosed(false);
        refreshMapControls();
    }

    /**
     * Loads the network data and puts both maps in the main frame, with our map in front.
     */
    public final void loadMap() {
        Logger2.log("HomeActivity", "loadMap");
        // Network data loads on every call. The map fragments are added only while
        // melvovioMapFragment is still null, so a second call adds no maps.
        routeViewModel.loadNetworkData(this);
        if (navigator.melvovioMapFragment == null) {
            navigator.showMelvovioMap();
            navigator.showGoogleMap();
            // Task 19 is posted to the main-thread handler, so it runs after this call and the
            // fragment requests before it.
            navigator.handler.post(new HomeActivityRunnable(this, 19));
        }
        // The main UI comes up under the splash once there is a map to show
        new HomeActivityRunnable(this, 0).run();
    }

    /**
     * Continues start-up after the splash, the consent form or the ad set-up: step 13 shows the
     * main UI once ads are set up, otherwise it starts their set-up.
     */
    public final void continueStartup() {
        Logger2.log("HomeActivity", "continueStartup");
        // runOnUiThread runs the task at once on the main thread and posts it from any other
        // thread, so consent and ad callbacks may call this from anywhere.
        runOnUiThread(new HomeActivityRunnable(this, 13));
    }

    @Override
    public void onConsentResolved(ConsentInformation consentInformation) {
        Logger2.log("HomeActivity", "consent resolved");
    }

    @Override
    public void onFormLoaded(ConsentInformation consentInformation) {
        Logger2.log("HomeActivity", "consent form loaded");
    }

    /** The consent form shown after the splash is closed: start-up goes on. */
    @Override
    public void onComplete(ConsentInformation consentInformation) {
        continueStartup();
    }

    /**
     * A consent error is only logged; start-up does not go on from here. Only onComplete continues
     * it.
     */
    @Override
    public void onError(Exception e) {
        Logger2.warn("HomeActivity", "consent " + e.getMessage());
    }

    public final void setupAdBanner() {
        // At most one banner is made per activity, and none once ads are removed; repeated calls
        // return early.
        if (AdManager.adsRemoved || banner != null) {
            return;
        }
        Logger2.log("HomeActivity", "setupAdBanner");
        banner = new MelvovioBanner(this, bannerContainer);
        banner.listener = this;
    }

    public final void onBannerDisplayed() {
        Logger2.log("HomeActivity", "onBannerDisplayed");
        bannerContainer.setVisibility(View.VISIBLE);
    }

    public final void onAdsRemoved() {
        Logger2.log("HomeActivity", "onAdsRemoved");
        bannerContainer.setVisibility(View.GONE);
        // The stored banner height goes to 0 along with the hidden container.
        mainViewModel.getAdBannerHeight().setValue(0);
    }

    /**
     * The downloaded map could not replace the installed one, so the installed one is loaded.
     */
    public final void onMigrationFailed(String reason) {
        Logger2.warn("HomeActivity", "onMigrationFailed " + reason);
        // Task 11 is run on the main thread, whichever thread reports the failure.
        runOnUiThread(new HomeActivityRunnable(this, 11));
    }

    /**
     * The new map bundle is installed: the map is loaded from it.
     */
    @Override
    public final void onMapRevertComplete() {
        Logger2.log("HomeActivity", "map bundle installed");
        runOnUiThread(new HomeActivityRunnable(this, 14));
    }

    @Override
    public final void onMapRevertFailed(String reason) {
        // A failed revert takes the same path as a failed migration: task 11 loads the installed
        // map.
        onMigrationFailed(reason);
    }

    /**
     * Both ends are chosen: the route card is placed in the route sheet, or, when it is there
     * already, works out the route between the new ends.
     */
    public final void showRouteCard() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        // A RouteSelectionFragment without a view counts as absent, so a new one is shown under
        // back-stack name "route".
        if (shown instanceof RouteSelectionFragment && shown.getView() != null) {
            ((RouteSelectionFragment) shown).showLoadingState();
            ((RouteSelectionFragment) shown).updateRoute();
        } else {
            navigator.showFragment(new RouteSelectionFragment(), 4, "route", 0, 0, 0, 0, null);
        }
    }

    /**
     * Search takes the screen: the station and route cards go down first.
     */
    public final void openSearch() {
        Logger2.log("HomeActivity", "openSearch");
        navigator.hideAllSheets();
        mainViewModel.getSearchText().setValue("");
    }

    public final void exitStepThrough() {
        Logger2.log("HomeActivity", "exitStepThrough");
        stepSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        navigator.popBackStackSafely();
        if ("route".equals(navigator.currentBackStackName())) {
            navigator.showRouteSheet();
        }
    }

    /**
     * A card was closed by the user: back to the bare map.
     */
    public final void resetDetailSheet() {
        Logger2.log("HomeActivity", "resetDetailSheet");
        navigator.popToRoot();
        navigator.hideAllSheets();
    }

    /**
     * Sheet offset 0 (collapsed) to 1 (expanded): the map buttons fade out as the card rises.
     */
    public final void applySheetOffset(float offset) {
        // The offset is clamped to 0..1 before the subtraction. For example, 0.25 gives alpha
        // 0.75, 1.4 gives 0 and -0.2 gives 1.
        float alpha = 1.0f - Math.max(0.0f, Math.min(offset, 1.0f));
        leftButton.setAlpha(alpha);
        rightButton.setAlpha(alpha);
    }

    public final void updateSheetLayout() {
        // Re-measures the search sheet content and the card container after their sizes change.
        sheet.requestLayout();
        cardContainer.requestLayout();
    }

    public final void refreshFromTo() {
        updateFromToUi();
    }

    /**
     * The search hint names the chosen end, or asks for the end being edited.
     */
    public final void updateFromToUi() {
        ClusterState selection = (ClusterState) routeViewModel.getSelection().getValue();
        Place from = selection == null ? null : selection.from;
        Place to = selection == null ? null : selection.to;
        // the view model's names are the ends' ids; the hint shows the places' or stations' names, as the route card does
        String fromName = from != null && from.poi != null ? from.poi.getName() : stationName(routeViewModel.getFromName());
        String toName = to != null && to.poi != null ? to.poi.getName() : stationName(routeViewModel.getToName());
        // There are four cases: both ends, from only, to only, or neither. With neither, the route
        // direction picks the question shown, and any direction other than FROM asks where to.
        if (from != null && to != null) {
            searchHint.setText(getString(R.string.home_from_to, fromName, toName));
        } else if (from != null) {
            searchHint.setText(getString(R.string.home_from_only, fromName));
        } else if (to != null) {
            searchHint.setText(getString(R.string.home_to_only, toName));
        } else if (routeViewModel.getDirection().getValue() == RouteDirection.FROM) {
            searchHint.setText(R.string.home_where_from);
        } else {
            searchHint.setText(R.string.home_where_to);
        }
    }

    private String stationName(String id) {
        ServiceRepository network = (ServiceRepository) routeViewModel.getRouteData().getValue();
        // A missing network, id or station, or a station without a name, returns the id unchanged,
        // which may be null.
        Station station = network == null || id == null ? null : network.getStation(id);
        return station != null && station.getName() != null ? station.getName() : id;
    }

    public final void setFromToVisibility(int visibility) {
        fromToText.setVisibility(visibility);
    }

    public final void setLoadingState(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the map buttons, for example on a tap on the bare map.
     */
    public final void toggleMapButtons() {
        // Any state other than VISIBLE, GONE included, becomes VISIBLE. INVISIBLE keeps the
        // buttons' space in the layout.
        int visibility = leftButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        leftButton.setVisibility(visibility);
        rightButton.setVisibility(visibility);
    }

    /**
     * The search field takes input only while the search screen is shown; the swap and clear
     * buttons go with it.
     */
    public final void updateSearchState() {
        boolean searching = navigator.isFragmentActive("search");
        searchInput.setEnabled(searching);
        clearButton.setVisibility(searching ? View.VISIBLE : View.GONE);
        if (!searching) {
            // Focus is cleared on leaving search, so a disabled field does not keep it.
            searchInput.clearFocus();
        }
    }

    /**
     * The drawers open by swipe on the map only; a page that lives in a drawer stays in its open drawer.
     */
    public final void refreshMapControls() {
        // For these five page names the method returns and neither lock changes. With "debug"
        // active, for example, nothing happens; with "route" active, both drawers unlock.
        if (java.util.Arrays.asList("abouturl", "debug", "subscription", "shortcutSearch", "remotePdf").contains(mainViewModel.activeFragment().getValue())) {
            return;
        }
        // The drawers stay shut under search and step-through; wherever their buttons show, they open.
        boolean locked = navigator.isFragmentActive("search") || navigator.isFragmentActive("stepthrough");
        navigator.setLeftDrawerLockedClosed(locked);
        navigator.setRightDrawerLockedClosed(locked);
    }

    public final void updateRouteUi() {
        // The swap button shows on the route card and on search. The hint is then refreshed for
        // the current ends.
        boolean routing = navigator.isFragmentActive("route") || navigator.isFragmentActive("search");
        swapDirectionButton.setVisibility(routing ? View.VISIBLE : View.GONE);
        updateFromToUi();
    }

    /**
     * Back follows the step index; forward stays invisible beside Done.
     */
    public final void refreshStepThru() {
        // Outside step-through nothing changes. A null index counts as 0, so Back is disabled on
        // the first step, while index 2 enables it. Forward is not touched here.
        if (!navigator.isFragmentActive("stepthrough")) {
            return;
        }
        Integer index = (Integer) mainViewModel.getStepIndex().getValue();
        int current = index == null ? 0 : index;
        stepThruBack.setEnabled(current > 0);
    }

    /**
     * A fading overlay on the map; its alpha follows a sheet offset and it hides while that sheet
     * is expanded.
     */
    public static final class Fader {
        /**
         * The view is fixed at construction. offset keeps the last value set, either a sheet
         * offset or a state code.
         */
        public final View view;
        public float offset;

        public Fader(View view) {
            this.view = view;
        }

        /**
         * A null offset is ignored and the last alpha stays. Otherwise the offset is clamped as in
         * applySheetOffset, so 0.6 gives alpha 0.4.
         */
        public final void setOffset(Float offset) {
            if (offset != null) {
                this.offset = offset;
                view.setAlpha(1.0f - Math.max(0.0f, Math.min(offset, 1.0f)));
            }
        }

        /**
         * Stores the state code itself in offset, not a 0..1 fraction, and sets full alpha.
         */
        public final void setState(int state) {
            offset = state;
            view.setAlpha(1.0f);
        }

        public final void setVisibilityState(Integer sheetState) {
            // Only STATE_EXPANDED hides the view; every other state shows it.
            view.setVisibility(sheetState == BottomSheetBehavior.STATE_EXPANDED ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The search card seen as a toolbar: the search field and the back button come and go.
     */
    public static final class SearchToolbar {
        public final HomeActivity activity;

        public SearchToolbar(HomeActivity activity) {
            this.activity = activity;
        }

        public final void setSearchVisible(boolean visible) {
            // Field and hint swap by alpha only, so both stay laid out in the card.
            activity.searchInput.setAlpha(visible ? 1.0f : 0.0f);
            activity.searchHint.setAlpha(visible ? 0.0f : 1.0f);
        }

        public final void setBackVisible(boolean visible) {
            // The back button and the search icon swap with GONE, so exactly one of them takes the
            // space.
            activity.backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            activity.searchIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}
