/*
 * Builds a developer panel at runtime by clearing one LinearLayout and appending text rows,
 * buttons, edit fields and dividers to it through small add* helpers. onCreateView inflates the
 * layout, takes the activity-scoped MainViewModel and RouteViewModel, applies system-bar padding
 * and calls refreshContent. refreshContent rebuilds every section from scratch each time it runs,
 * including when onDebugRefresh is called. Collapsible sections read the show* flags both for
 * their Show/Hide label and for whether their body is drawn, so a flag change only appears after
 * another rebuild. addMigrationSection reads migration rows from a content provider, summarises
 * them and can list them raw.
 */
package app.about;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.bridge.dispatch.MigrationHelper;

import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import consentmanager.AdCounter;
import consentmanager.DispatchHelper;

import app.map.bridge.LogBuffer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

import app.watchers.DebugTextWatcher;
import app.config.DebugRefreshable;
import config.RemoteConfig;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.comms.CommsHelper;
import app.comms.FirebaseInfoProvider;
import app.core.Preconditions2;
import app.AppHolder;
import app.logging.AdLogger;
import notification.NotificationManager2;
import app.transit.model.Poi;
import app.ui.migration.MigrationPhase;
import app.ui.migration.MigrationRow;
import app.ui.migration.MigrationTypeFormatter;
import ads.interstitial.ConsentManager;
import format.LogHelper;
import log.Logger2;
import model.Service;
import model.ServiceRepository;
import model.Station;
import subscription.BillingManager;
import theme.ThemeColors;
import app.map.DisplayUtils;
import app.map.MapManager;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.FragmentNavigator;

/**
 * Each rebuild throws away all views in contentLayout, so any per-section state that must outlive
 * a rebuild is kept in the boolean show* fields and in analyticsEvent, not in the views.
 */
public class DebugFragment extends Fragment implements DebugRefreshable {
    public static final int defaultState = 0;
    /**
     * Fetched once when the fragment instance is constructed; the field is final, so the Ads
     * section reads the same ConsentManager object on every rebuild.
     */
    public final ConsentManager consentManager = AdCounter.getConsentManager();
    /**
     * Assigned in onCreateView before the first refreshContent call; every add* helper appends to
     * it, so none of them may run before onCreateView.
     */
    public LinearLayout contentLayout;
    /**
     * Both view models come from the activity's ViewModelProvider, so they are the instances
     * shared with the activity's other fragments, and this panel reads them and sometimes lazily
     * fills their fields.
     */
    public RouteViewModel routeViewModel;
    public MainViewModel mapViewModel;
    /**
     * Each show* flag drives one collapsible section: refreshContent reads it once for the
     * Hide/Show button label and once to decide whether the section body is added. All start
     * false, so a new fragment shows every collapsible section closed.
     */
    public boolean showDeviceInfo = false;
    public boolean showViewModel = false;
    public boolean showBackStack = false;
    public boolean showPurchases = false;
    public boolean showServer = false;
    public boolean showRemoteConfig = false;
    public boolean showTooltips = false;
    public boolean showNotifications = false;
    public boolean showAds = false;
    public boolean showAnalytics = false;
    public boolean showOtaData = false;
    /**
     * Holds the analytics event name between rebuilds; the EditText in the Analytics section is
     * recreated on each rebuild and seeded from this value.
     */
    public String analyticsEvent = "";
    /**
     * Read only by addMigrationSection to decide whether the raw MigrationRow dumps are appended.
     */
    public boolean showRawData = false;
    public final ResponseCallback updateListener = new ResponseCallback(this, 0);

    /**
     * DebugRefreshable entry point; it does nothing beyond a full rebuild, so it inherits
     * refreshContent's early return when no activity is attached.
     */
    @Override
    public final void onDebugRefresh() {
        refreshContent();
    }

    /**
     * The center flag does not align the text: when true it makes the text bold at medium
     * appearance with 8dp margins above and below; when false the TextView keeps default styling
     * and layout params. Either way the view goes at the end of contentLayout, so call order is
     * display order.
     */
    public final void addHeader(String headerText, boolean center) {
        TextView headerView = new TextView(getContext());
        headerView.setText(headerText);
        if (center) {
            headerView.setTypeface(null, 1);
            headerView.setTextAppearance(android.R.style.TextAppearance_Medium);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The int cast drops any fractional pixel returned by dpToPx.
            params.topMargin = (int) DisplayUtils.dpToPx(8.0f);
            params.bottomMargin = (int) DisplayUtils.dpToPx(8.0f);
            headerView.setLayoutParams(params);
        }
        this.contentLayout.addView(headerView);
    }

    /**
     * Plain row: delegates with center false, so it gets no bold text, margins or text appearance
     * change.
     */
    public final void addLine(String text) {
        addHeader(text, false);
    }

    /**
     * Passing null attributes builds the button with no XML attributes; the text colour is
     * resolved from the theme's colorOnPrimary attribute, and the literal fallback is used when
     * the theme does not supply it.
     */
    public final void addButton(String text, View.OnClickListener listener) {
        MaterialButton button = new MaterialButton(getContext(), null);
        button.setText(text);
        button.setTextColor(ThemeColors.resolveColor(getContext(), R.attr.colorOnPrimary, -16777216));
        button.setOnClickListener(listener);
        this.contentLayout.addView(button);
    }

    /**
     * Adds a 2dp-high grey bar with 16dp margins above and below; refreshContent closes its
     * sections with these.
     */
    public final void addDivider() {
        View divider = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int) DisplayUtils.dpToPx(2.0f));
        params.topMargin = (int) DisplayUtils.dpToPx(16.0f);
        params.bottomMargin = (int) DisplayUtils.dpToPx(16.0f);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.parseColor("#B3B3B3"));
        this.contentLayout.addView(divider);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);
        // Passing getActivity() as the ViewModelStoreOwner scopes these view models to the host
        // activity rather than to this fragment.
        this.mapViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        this.routeViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        // Paired with CountdownLock.unlockNow in onDestroy.
        CountdownLock.lockNow();
        FloatingActionButton closeBtn = view.findViewById(R.id.debug_back_button);
        // The close button uses MainMenuClickListener code 0; codes 0 to 22 of that class each
        // appear once in this file.
        closeBtn.setOnClickListener(new MainMenuClickListener(0));
        RelativeLayout rootView = view.findViewById(R.id.debug_root_view);
        LinearLayout linearLayout = view.findViewById(R.id.debug_layout);
        this.contentLayout = linearLayout;
        // Horizontal margin from resources on both sides, with no vertical padding on the content
        // list.
        linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.horizontal_margin), 0);
        // The status bar height becomes top padding and the nav bar height bottom padding. Both
        // LiveData values are unboxed with intValue, so they must already hold non-null values
        // when this view is created.
        rootView.setPadding(0, ((Integer) this.mapViewModel.getStatusBarHeight().getValue()).intValue(), 0, ((Integer) this.mapViewModel.getNavBarHeight().getValue()).intValue());
        this.contentLayout.removeAllViews();
        // This Loading header stays visible only if refreshContent returns early because no
        // activity is attached; otherwise the synchronous rebuild clears it at once.
        addHeader("Loading", true);
        refreshContent();

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in onCreateView when the fragment itself is destroyed, not when
        // only its view is.
        CountdownLock.unlockNow();
    }

    /**
     * Rebuilds the whole panel synchronously on the calling thread in a fixed order: app info,
     * migration, Firebase, session count, custom OTA, config, onboarding, OTA status, device info,
     * view model, back stack, purchases, server, ads, remote config, analytics, tooltips,
     * notifications, OTA data, debug actions, errors and log. A new section goes here at its
     * display position.
     */
    public final void refreshContent() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity; returning here leaves the current views as they
        // are.
        if (activity == null) {
            return;
        }
        // Clearing the long-click listener and every child first keeps repeated refreshes from
        // stacking duplicate sections.
        this.contentLayout.setOnLongClickListener(null);
        this.contentLayout.removeAllViews();
        addHeader("App", true);
        addLine("Name: " + getString(R.string.app_name));
        addLine("Variant: madridProduction");
        addLine("Type: release");


        addLine("Version: " + DisplayUtils.getVersionName(getContext()));
        addLine("Code: " + DisplayUtils.getVersionCode(getContext()));

        addDivider();

        addHeader("Migration", true);
        addMigrationSection();

        addDivider();

        addHeader("Firebase", true);
        // Four separate getInstance().getOptions() calls read the Firebase project id, application
        // id, database URL and GCM sender id.
        addLine("Firebase Project: " + FirebaseInfoProvider.getInstance().getOptions().getProjectId());
        addLine("Firebase ID: " + FirebaseInfoProvider.getInstance().getOptions().getApplicationId());
        addLine("Firebase DB: " + FirebaseInfoProvider.getInstance().getOptions().getDatabaseUrl());
        addLine("Firebase GCM: " + FirebaseInfoProvider.getInstance().getOptions().getGcmSenderId());
        addDivider();

        Context ratingContext = requireContext();
        // Reads appSessionCount from the RatingPrefs preferences, showing 0 when the key was never
        // written; the leading newline adds a blank line above the bold header.
        addHeader("\n App Uses: " + ratingContext.getSharedPreferences("RatingPrefs", 0).getLong("appSessionCount", 0L), true);
        addDivider();

        // DebugOptionListener codes 0 to 29 each appear once in this file, so a new button of this
        // kind needs an unused code.
        addButton("Check Stg for Map Update", new DebugOptionListener(this, 0));

        addHeader("Custom OTA", true);
        // These three EditTexts are local and not backed by fields, so anything typed into them is
        // lost on the next rebuild.
        final EditText nameEdit = new EditText(getContext());
        nameEdit.setHint("city name (eg. singapore)");
        nameEdit.setInputType(33);
        this.contentLayout.addView(nameEdit);
        final EditText folderEdit = new EditText(getContext());
        folderEdit.setHint("run number (eg.1883)");
        this.contentLayout.addView(folderEdit);
        final EditText versionEdit = new EditText(getContext());
        versionEdit.setHint("version number (eg. 2.18)");
        this.contentLayout.addView(versionEdit);
        // Download receives all three inputs, while the Install listener receives only the city
        // name and version fields plus the code 1.
        addButton("Download", new UrlCheckClickListener(this, nameEdit, folderEdit, versionEdit));
        addButton("Install", new com.applovin.impl.adview.activity.b.InstallOrFoldClickListener(this, nameEdit, versionEdit, 1));
        addDivider();

        addHeader("Config", true);
        addLine("name: " + getString(R.string.app_name));
        addLine("vip string: " + getString(R.string.premium));
        // These three values are fixed strings here, not read from any config source.
        addLine("Departures: true");
        addLine("online journeys: false");
        addLine("time picker: false");
        addDivider();

        addHeader("Onboarding", true);
        addButton("Show Onboarding", new DebugOptionListener(this, 22));
        addButton("Show Forced Onboarding", new DebugOptionListener(this, 28));
        addDivider();

        addHeader("OTA", true);
        addLine("map version filename: " + MapManager.getUserAgentInstance().getBundledMapName(getActivity()));
        addLine("map package info: " + this.routeViewModel.getLanguage2());
        // Route data can be null; in that case the network metadata line is left out instead of
        // being dereferenced.
        if (this.routeViewModel.getRouteData().getValue() != null) {
            addLine("map network metadata: " + ((ServiceRepository) this.routeViewModel.getRouteData().getValue()).metadata);
        }
        addButton("Reset Map", new DebugPanelClickListener(this, 5));
        addButton("Check For Updates", new DebugPanelClickListener(this, 12));

        StringBuilder append = new StringBuilder().append("route interchanges enabled: ");
        RouteViewModel routeViewModel = this.routeViewModel;
        // Displaying this line has a side effect: if errorState was never created, it is created
        // here with FALSE on the shared RouteViewModel, so later readers see an initialised
        // LiveData.
        if (routeViewModel.errorState == null) {
            routeViewModel.errorState = new MutableLiveData<>(Boolean.FALSE);
        }
        addLine(append.append(routeViewModel.errorState.getValue()).toString());
        // DebugPanelClickListener codes 0 to 29 each appear once in this file, split between
        // refreshContent and addMigrationSection.
        addButton("Show Route Interchanges", new DebugPanelClickListener(this, 18));

        addLine("Map errors: ");
        // Every buffered map error is listed with no cap; an empty buffer prints none.
        if (LogBuffer.getMapErrors().size() > 0) {
            Iterator<String> it = LogBuffer.getMapErrors().iterator();
            while (it.hasNext()) {
                addLine("  " + it.next());
            }
        } else {
            addLine("  none");
        }

        addDivider();
        addHeader("Device Info", true);
        addButton(this.showDeviceInfo ? "Hide" : "Show", new DebugPanelClickListener(this, 19));
        if (this.showDeviceInfo) {
            addLine("manufacturer: " + Build.MANUFACTURER);
            addLine("model: " + Build.MODEL);
            addLine("codename: " + Build.DEVICE);
            addLine("board: " + Build.BOARD);
            addHeader("OS:", true);
            // Each public field of Build.VERSION_CODES is read reflectively and the first whose
            // int value equals SDK_INT supplies the name. getFields returns fields in no
            // particular order, so if two constants shared a value either could be picked; with no
            // match the name stays unknown.
            Field[] fields = Build.VERSION_CODES.class.getFields();
            String osName = "unknown";
            for (Field field : fields) {
                try {
                    if (field.getInt(null) == Build.VERSION.SDK_INT) {
                        osName = field.getName();
                        break;
                    }
                } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                    // Not a static int constant; skip it.
                }
            }
            addLine("name: " + osName);
            addLine("release: " + Build.VERSION.RELEASE);
            addLine("version: " + Build.VERSION.SDK_INT);
            addLine("base os: " + Build.VERSION.BASE_OS);
            addLine("patch: " + Build.VERSION.SECURITY_PATCH);
            addLine("preview: " + Build.VERSION.PREVIEW_SDK_INT);
            addLine("codename: " + Build.VERSION.CODENAME);
            addLine("increment: " + Build.VERSION.INCREMENTAL);
            addHeader("Display:", true);
            DisplayMetrics metrics = new DisplayMetrics();
            // Metrics are filled in from the default display of the activity's window manager.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            addLine("screen size: " + metrics.widthPixels + "w " + metrics.heightPixels + "h");
            addLine("density: " + metrics.density);
            addLine("density DPI: " + metrics.densityDpi);
            addLine("density scaled: " + metrics.scaledDensity);
            addHeader("Time:", true);
            // Calendar.getInstance uses the device default time zone and the current moment; the
            // GMT line prints that same instant in GMT.
            Calendar cal = Calendar.getInstance();
            addLine("Time zone: " + cal.getTimeZone().getDisplayName());
            addLine("Time: " + cal.getTime());
            addLine("Time (As GMT): " + cal.getTime().toGMTString());
        }
        addDivider();

        // begin Viewmodel

        addHeader("View Model", true);
        addButton(this.showViewModel ? "Hide" : "Show", new DebugPanelClickListener(this, 20));
        if (this.showViewModel) {
            // Most lines below print LiveData.getValue() directly, so a value that was never set
            // shows as null.
            addLine("update available: " + this.mapViewModel.getUpdateAvailable().getValue());
            addLine("ad setup complete: " + this.mapViewModel.getAdSetupComplete().getValue());
            addLine("map debug mode: " + this.mapViewModel.getMapDebugMode().getValue());
            addLine("onboarding trigger: " + this.mapViewModel.getOnboardingTrigger().getValue());
            addLine("location state: " + this.mapViewModel.getLocationState().getValue());
            addLine("-----------");
            addLine("search text: " + this.mapViewModel.getSearchText().getValue());
            addLine("-----------");
            addLine("to/from state: " + this.routeViewModel.getDirection().getValue());
            addLine("from station: " + this.routeViewModel.getFromName());
            addLine("to station: " + this.routeViewModel.getToName());
            addLine("last svg station: " + this.mapViewModel.getLastSvgStation().getValue());
            addLine("last geo station: " + this.mapViewModel.getLastGeoStation().getValue());
            addLine("nearest cluster: " + this.mapViewModel.getNearestCluster().getValue());
            addLine("-----------");
            // This calls size() on the history value, so the history LiveData must hold a list
            // whenever this section is expanded.
            addLine("available routes: " + this.routeViewModel.getHistory().getValue().size());
            addLine("route: " + this.routeViewModel.getRouteResult().getValue());
            addLine("active route leg: " + this.mapViewModel.getActiveRouteLeg().getValue());
            addLine("-----------");
            addLine("top map: " + this.mapViewModel.getTopMap().getValue());
            addLine("last action: " + this.mapViewModel.getLastAction().getValue());
            addLine("active fragment: " + this.mapViewModel.getActiveFragment().getValue());
            addLine("previous map state: " + this.mapViewModel.getPreviousMapState().getValue());
            addLine("topmost about: " + this.mapViewModel.getTopmostAbout().getValue());
            addLine("-----------");
            addLine("status bar height: " + this.mapViewModel.getStatusBarHeight().getValue());
            addLine("nav bar base height: " + this.mapViewModel.getNavBarBaseHeight().getValue());
            addLine("nav bar height: " + this.mapViewModel.getNavBarHeight().getValue());
            addLine("ad height: " + this.mapViewModel.getAdHeight().getValue());
            addLine("keyboard height: " + this.mapViewModel.getKeyboardHeight().getValue());
            addLine("subscription upsell height: " + this.mapViewModel.getSubscriptionUpsellHeight().getValue());
            addLine("-----------");
            addLine("search box height: " + this.mapViewModel.getSearchBoxHeight().getValue());
            addLine("search slide state: " + this.mapViewModel.getSearchSlideState().getValue());
            addLine("-----------");
            addLine("station peek height: " + this.mapViewModel.getStationPeekHeight().getValue());
            addLine("route peek height: " + this.mapViewModel.getRoutePeekHeight().getValue());

            addLine("step peek height: " + this.mapViewModel.getStepPeekHeight().getValue());
            addLine("-----------");

            StringBuilder append2 = new StringBuilder().append("station half height: ");
            MainViewModel mainViewModel = this.mapViewModel;
            // The half-height, step-thru offset and step-thru type lines below lazily create their
            // LiveData on the shared MainViewModel when missing, seeding stationHalfHeight and
            // routeHalfHeight with 0, stepThruSlideOffset with 0.0f and stepThruSlideType with 5.
            // Expanding this section can therefore set those fields for the rest of the app.
            if (mainViewModel.stationHalfHeight == null) {
                mainViewModel.stationHalfHeight = new MutableLiveData<>(0);
            }
            addLine(append2.append(mainViewModel.stationHalfHeight.getValue()).toString());

            StringBuilder append3 = new StringBuilder().append("route half height: ");
            MainViewModel mainViewModel2 = this.mapViewModel;
            if (mainViewModel2.routeHalfHeight == null) {
                mainViewModel2.routeHalfHeight = new MutableLiveData<>(0);
            }
            addLine(append3.append(mainViewModel2.routeHalfHeight.getValue()).toString());
            addLine("-----------");
            addLine("station slide offset: " + this.mapViewModel.getStationSlideOffset().getValue());
            addLine("station slide type: " + this.mapViewModel.getStationSlideType().getValue());
            addLine("route slide offset: " + this.mapViewModel.getRouteSlideOffset().getValue());
            addLine("route slide type: " + this.mapViewModel.getRouteSlideType().getValue());

            StringBuilder append4 = new StringBuilder().append("step thru slide offset: ");
            MainViewModel mainViewModel3 = this.mapViewModel;
            if (mainViewModel3.stepThruSlideOffset == null) {
                mainViewModel3.stepThruSlideOffset = new MutableLiveData<>(Float.valueOf(0.0f));
            }
            addLine(append4.append(mainViewModel3.stepThruSlideOffset.getValue()).toString());

            StringBuilder append5 = new StringBuilder().append("step thru slide type: ");
            MainViewModel mainViewModel4 = this.mapViewModel;
            if (mainViewModel4.stepThruSlideType == null) {
                mainViewModel4.stepThruSlideType = new MutableLiveData<>(5);
            }
            addLine(append5.append(mainViewModel4.stepThruSlideType.getValue()).toString());
            addLine("-----------");
            addLine("station slide top: " + this.mapViewModel.getStationSlideTop().getValue());
            addLine("route slide top: " + this.mapViewModel.getRouteSlideTop().getValue());
            addLine("step thru slide top: " + this.mapViewModel.getStepThruSlideTop().getValue());
            addLine("-----------");
            // Recents need a Context, unlike the other view model reads here.
            addLine("recents: " + this.mapViewModel.getRecents(getContext()).getValue());
            addLine("-----------");
        }

        // end Viewmodel

        addDivider();
        addHeader("Back Stack", true);
        addButton(this.showBackStack ? "Hide" : "Show", new DebugOptionListener(this, 1));
        if (this.showBackStack) {
            // The navigator held by AppHolder.instance is cast to FragmentNavigator, and its
            // describeBackStack text is added as a single line.
            addLine(((FragmentNavigator) AppHolder.instance.navigator).describeBackStack());
        }
        addDivider();
        // begin Purchases
        addHeader("In App Products", true);
        addButton(this.showPurchases ? "Hide" : "Show", new DebugOptionListener(this, 2));
        if (this.showPurchases) {
            // Each line asks BillingManager about one product id; labels and ids do not always
            // match word for word, so trace a line by its quoted id.
            addLine("remove ads purchased: " + BillingManager.getInstance().isPurchased("remove_ads"));
            addLine("carriage exits purchased: " + BillingManager.getInstance().isPurchased("tube_exits"));
            addLine("first last purchased: " + BillingManager.getInstance().isPurchased("first_last"));
            addLine("bulk saver purchased: " + BillingManager.getInstance().isPurchased("lifetime_saver"));
            addLine("bulk saver discount purchased: " + BillingManager.getInstance().isPurchased("discount_lifetime_saver"));
            addLine("lifetime sub purchased: " + BillingManager.getInstance().isPurchased("lifetime_subscription"));
            addLine("v1 monthly sub purchased: " + BillingManager.getInstance().isPurchased("standard_monthly"));
            addLine("v1 quarterly sub purchased: " + BillingManager.getInstance().isPurchased("standard_quarterly"));
            addLine("v1 annual sub purchased: " + BillingManager.getInstance().isPurchased("standard_annually"));
            addLine("v2 monthly sub purchased: " + BillingManager.getInstance().isPurchased("v2_monthly"));
            addLine("v2 annual sub purchased: " + BillingManager.getInstance().isPurchased("v2_annual"));
            addLine("v2 annual trial sub purchased: " + BillingManager.getInstance().isPurchased("melvovio_annual"));
            addButton("Check Free Trial Eligibility", new DebugOptionListener(this, 3));
            addButton("Open Upsell Screen", new DebugOptionListener(this, 4));
            addButton("Open Free Trial Screen", new DebugOptionListener(this, 5));
            addButton("Manage Subscription", new DebugOptionListener(this, 6));
            addLine("purchase consume buttons for legacy IAPs  (may require app restart after consume):");
            // The six consume buttons use MainMenuClickListener codes 1 to 6 in the same order as
            // their labels.
            addButton("Consume Remove Ads (Non Reversible)", new MainMenuClickListener(1));
            addButton("Consume First Last (Non Reversible)", new MainMenuClickListener(2));
            addButton("Consume Carriage Exits (Non Reversible)", new MainMenuClickListener(3));
            addButton("Consume Bulk Saver (Non Reversible)", new MainMenuClickListener(4));
            addButton("Consume Bulk Saver Discount (Non Reversible)", new MainMenuClickListener(5));
            addButton("Consume Lifetime sub (Non Reversible)", new MainMenuClickListener(6));
            addHeader("Purchases:", true);
            // A null purchase list draws no purchase blocks; otherwise purchases are numbered from
            // 1 in list order.
            List<Purchase> purchases = BillingManager.getInstance().getPurchases();
            if (purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    addHeader((i + 1) + ":", true);
                    addLine("sku: " + purchase.getSkus());
                    addLine("Json: " + purchase.getOriginalJson());
                    StringBuilder append6 = new StringBuilder().append("purchase state: ");
                    addLine(append6.append(purchase.getPurchaseState()).toString());
                    StringBuilder append7 = new StringBuilder().append("order Id: ");
                    String optString = purchase.getOrderId();
                    // An empty order id is turned into null, so an order id of "" prints order Id:
                    // null instead of a line that ends blank.
                    if (TextUtils.isEmpty(optString)) {
                        optString = null;
                    }
                    addLine(append7.append(optString).toString());
                    addLine("purchase token: " + purchase.getPurchaseToken());
                    addLine("purchase signature: " + purchase.getSignature());
                    // Purchase time is epoch milliseconds; it goes through a Calendar only to
                    // obtain a Date printed in GMT.
                    Calendar getTime = Calendar.getInstance();
                    getTime.setTimeInMillis(purchase.getPurchaseTime());
                    addLine("purchase time: " + getTime.getTime().toGMTString());
                    // Per-purchase consume button: the listener gets the purchase object and code
                    // 11 rather than this fragment.
                    addButton("Consume", new com.applovin.impl.a.a.SharedClickListener(purchase, 11));
                }
            }
        }
        // end Purchases
        addDivider();
        addHeader("Server Endpoint", true);
        addButton(this.showServer ? "Hide" : "Show", new DebugOptionListener(this, 7));
        if (this.showServer) {
            // Server mode 2 is labelled staging; every other value, including any unknown mode, is
            // labelled production.
            addLine("current environment: " + (CommsHelper.getServerMode() == 2 ? "staging" : "production"));
            addLine("current base url: " + CommsHelper.getBaseUrl(getContext()));
            addLine("current cid: " + CommsHelper.getCid(getContext()));
            addLine("current comms city: " + CommsHelper.getCity(getContext()));
            addLine("=====");
            addLine("city data: " + CommsHelper.buildUrl(getActivity(), getActivity().getString(R.string.rid_citydata)));
            addLine("push reg: " + CommsHelper.buildRegisterUrl(getActivity()));
            addLine("online JP now: " + CommsHelper.getJourneyPlanUrl(getActivity()));
            addLine("online JP: " + CommsHelper.getJourneyPlanLeaveArriveUrl(getActivity()));
            addLine("departures: " + CommsHelper.getDeparturesUrl(getActivity()));
            // These four buttons switch or reset the server choice; the labels say which last only
            // this session and which persist.
            addButton("Switch to PRD (this session)", new DebugOptionListener(this, 8));
            addButton("Switch to STG (this session)", new DebugOptionListener(this, 9));
            addButton("Switch to STG (across sessions)", new DebugOptionListener(this, 10));
            addButton("Reset saved stg state", new DebugOptionListener(this, 11));
        }
        addDivider();
        addHeader("Ads", true);
        addButton(this.showAds ? "Hide" : "Show", new DebugOptionListener(this, 12));
        if (this.showAds) {
            // Only one of the two ad-log buttons is added, chosen by the current logging state, so
            // its label names what a tap will change.
            if (AdLogger.Companion.getInstance().isLoggingEnabled(getContext())) {
                addButton("Ad Logs - Tap to Disable", new DebugOptionListener(this, 13));
            } else {
                addButton("Ad Logs - Tap to Enable", new DebugOptionListener(this, 14));
            }
            addButton("View Ad Logs", new DebugOptionListener(this, 15));
            addButton("Reset Consent", new DebugOptionListener(this, 16));
            addButton("Request Consent", new DebugOptionListener(this, 17));
            ConsentManager consentManager = this.consentManager;
            // With null consent information, only the status line appears, reading UNAVAILABLE,
            // and the form-available line is skipped.
            if (consentManager.getConsentInformation() != null) {
                addLine("Consent Status: " + consentManager.getConsentInformation().getConsentStatus());
                addLine("Consent Form Available: " + consentManager.getConsentInformation().isConsentFormAvailable());
            } else {
                addLine("Consent Status: UNAVAILABLE");
            }
            // Reports only whether the consentForm field is non-null at rebuild time.
            addLine("Has Form: " + (consentManager.consentForm != null));
            // Two different keys in the GDPR preferences are shown, google_consent_date here and
            // consentdate further down, each falling back to None.
            addLine("Consent Date(s): " + getContext().getSharedPreferences("GDPR", 0).getString("google_consent_date", "None"));
            addLine("TCF: " + ConsentManager.getIabTcfEntries(getContext()));
            addButton("Show Ad Inspector", new DebugOptionListener(this, 18));
            addLine("remote CMP enabled: " + RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form"));
            addLine("admob banner id: " + RemoteConfig.getInstance().getString("ad_admob_banner_id"));
            addLine("admob interstitial id: " + RemoteConfig.getInstance().getString("ad_admob_interstitial_id"));
            addLine("blended ads enabled: " + RemoteConfig.getInstance().getString("ad_interstitial_blended_mode"));
            addLine("blended ads timer: " + RemoteConfig.getInstance().getString("ad_interstitial_blended_timer"));
            addLine("blended ads debug enabled: " + BlendedAdManager.isDebugEnabled(requireContext()));
            addLine("remove ads: " + AdManager.isAdsRemoved());
            ConsentManager.getInstance();
            addLine("GDPR consent: " + getActivity().getSharedPreferences("GDPR", 0).getString("consentdate", "None"));
            addButton("Blended Ads Debug Mode", new DebugOptionListener(this, 19));
            addButton("Show Interstitial", new DebugOptionListener(this, 20));
            addButton("Remove Ads", new DebugOptionListener(this, 21));
            addButton("Enable Test Mode", new MainMenuClickListener(7));
            addButton("Enable Ad Logs",new MainMenuClickListener(8));
            addButton("Ad Warning Test Analytic", new MainMenuClickListener(9));

            addLine("Ad Library Version: release");
            addLine("Third Party Versions");
            // Null version strings are skipped; the tab prefix indents each entry.
            for (String str : Preconditions2.getThirdPartyVersions()) {
                if (str != null) {
                    addLine("\t\t\t\t" + str);
                }
            }
        }
        addDivider();
        addHeader("Remote Config", true);
        addButton(this.showRemoteConfig ? "Hide" : "Show", new DebugOptionListener(this, 23));
        if (this.showRemoteConfig) {
            addButton("Refresh Remote Config", new DebugOptionListener(this, 24));
            addButton("Listen for Remote Changes (Realtime)", new DebugOptionListener(this, 25));
            addButton("Remote Config Logs Toggle", new MainMenuClickListener(10));
            addHeader("Remote Config Testing", true);
            addLine("Last Fetch time: " + RemoteConfig.getInstance().getLastFetchTime());
            addButton("Turn Feature Test On", new MainMenuClickListener(11));
            addButton("Turn Feature Test Off", new MainMenuClickListener(12));

            addHeader("Current remote values", true);
            addLine("ads:");
            // Values are read at rebuild time, so a fetch or realtime update only shows here after
            // refreshContent runs again.
            addLine("CMP enabled: " + RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form"));
            addLine("admob banner: " + RemoteConfig.getInstance().getString("ad_admob_banner_id"));
            addLine("admob interstitial: " + RemoteConfig.getInstance().getString("ad_admob_interstitial_id"));
            addLine("ota update backoff: " + RemoteConfig.getInstance().getString("ota_update_backoff_seconds"));

            addLine("interstitial backoff: " + RemoteConfig.getInstance().getString("ad_interstitial_backoff_seconds"));
            addLine("interstitial max count: " + RemoteConfig.getInstance().getString("ad_interstitial_max_count_per_backoff"));
            addLine("interstitial refresh enabled: " + RemoteConfig.getInstance().getString("ad_interstitial_refresh_enabled"));
            addLine("interstitial refresh rate: " + RemoteConfig.getInstance().getString("ad_interstitial_refresh_seconds"));
            addLine("interstitial blended enabled: " + RemoteConfig.getInstance().getString("ad_interstitial_blended_mode"));
            addLine("interstitial blended timer: " + RemoteConfig.getInstance().getString("ad_interstitial_blended_timer"));

            addLine("migration:");
            addLine("phase: " + RemoteConfig.getInstance().getString("melvovio_migration_phase"));
            addLine("blog url: " + RemoteConfig.getInstance().getString("melvovio_migration_blog_url"));
            addLine("popup trigger: " + RemoteConfig.getInstance().getString("melvovio_migration_popup_trigger"));
            addLine("strings: " + RemoteConfig.getInstance().getString("melvovio_migration_strings"));
            addLine("server:");
            addLine("server test on: " + RemoteConfig.getInstance().getBoolean("rc_servertest_enabled"));
            addLine("server test url: " + RemoteConfig.getInstance().getString("rc_servertest_url"));
            addLine("subs:");
            addLine("free trial: " + RemoteConfig.getInstance().getString("subscription_free_trial"));
            addLine("subscription format: " + RemoteConfig.getInstance().getString("subscription_screen_format"));
            addLine("free trial on right: " + RemoteConfig.getInstance().getString("welcome_privacy_free_on_right"));
            addLine("other:");
            addLine("support email: " + RemoteConfig.getInstance().getString("support_email"));
            addLine("notification backoff: " + RemoteConfig.getInstance().getString("push_server_reregister_interval"));
            addLine("healthcheck timeout: " + RemoteConfig.getInstance().getString("healthcheck_background_timeout"));
            addLine("extra map info: " + RemoteConfig.getInstance().getString("extra_maps_info"));
        }
        addDivider();
        addHeader("Analytics", true);
        addButton(this.showAnalytics ? "Hide" : "Show", new DebugOptionListener(this, 26));
        if (this.showAnalytics) {
            addLine("Enter event to send:");
            final EditText eventEdit = new EditText(getContext());
            eventEdit.setHint("Event name");
            // setText runs before the watcher is attached, so seeding the field does not trigger
            // DebugTextWatcher.
            eventEdit.setText(this.analyticsEvent);
            eventEdit.addTextChangedListener(new DebugTextWatcher(this, 1));
            this.contentLayout.addView(eventEdit);
            addButton("Send", new DebugOptionListener(this, 27));
            addButton("Exceptions To Crashlytics", new MainMenuClickListener(13));

            addButton("Enable Debug Logging", new MainMenuClickListener(14));

            addButton("Send SPS Healthcheck", new MainMenuClickListener(15));
        }
        addDivider();

        addHeader("Tooltips", true);
        addButton(this.showTooltips ? "Hide" : "Show", new DebugOptionListener(this, 29));
        if (this.showTooltips) {
            addLine("Saved values:");
            if (getActivity() != null) {
                // Lists every entry in tooltipPrefs whatever its type, printing each value through
                // toString.
                for (Map.Entry<String, ?> entry : getActivity().getSharedPreferences("tooltipPrefs", 0).getAll().entrySet()) {
                    addLine("[" + entry.getKey() + "]: " + entry.getValue().toString());
                }
            }
            addButton("Reset Tooltips", new DebugPanelClickListener(this, 0));
        }
        addDivider();

        addHeader("Notifications", true);

        addLine("Enabled: true");
        // Test mode and last register are read before the Show button, so they stay visible even
        // when the section is collapsed.
        addLine("Test Mode: " + (NotificationManager2.getInstance().isTestMode(getActivity())));
        addLine("Last Register: " + (NotificationManager2.getInstance().getLastRegister(getActivity())));
        addButton(this.showNotifications ? "Hide" : "Show", new DebugPanelClickListener(this, 1));
        if (this.showNotifications) {
            addButton("Enable Notification Logs", new MainMenuClickListener(16));
            addButton("Toggle Test Mode", new DebugPanelClickListener(this, 2));
            addButton("Share Token", new DebugPanelClickListener(this, 3));
            addButton("Delete Token (App restart required)", new MainMenuClickListener(17));
            addButton("Fake Notification", new DebugPanelClickListener(this, 4));
            addButton("Fake Url Notification", new DebugPanelClickListener(this, 6));
            addButton("Fake Deep Link Notification", new DebugPanelClickListener(this, 7));
            addButton("Broken Deep Link Notification", new DebugPanelClickListener(this, 8));
            addButton("Fake Popup", new DebugPanelClickListener(this, 9));
        }

        addDivider();
        // begin OTA Data
        addHeader("OTA Data", true);
        addButton(this.showOtaData ? "Hide" : "Show", new DebugPanelClickListener(this, 10));
        // The OTA data body needs both the flag and non-null route data; with null route data an
        // expanded section shows only its button.
        if (this.showOtaData && this.routeViewModel.getRouteData().getValue() != null) {
            addLine("Services");
            for (Service s : ((ServiceRepository) this.routeViewModel.getRouteData().getValue()).services) {
                addLine("   " + s.getName() + " (" + s.id + ")");
            }
            addLine("Clusters");
            for (Station sta : ((ServiceRepository) this.routeViewModel.getRouteData().getValue()).clusters) {
                addLine("   " + sta.name + " (" + sta.id + ")");
                // The active flag printed here is the negation of the station's inactive field.
                addLine("           active [" + !sta.inactive + "] latlng [" + sta.latitude + "," + sta.longitude + "]");
            }
            // POIs come from the route view model's MigrationHelper; when it is null the POI block
            // is omitted. loadPois receives both view models and its result is cast to
            // ArrayList<Poi>.
            MigrationHelper poiStore = this.routeViewModel.getPoiStore();
            if (poiStore != null) {
                addLine("POIs");
                for (Poi poi : (ArrayList<Poi>) poiStore.loadPois(getContext(), this.routeViewModel, this.mapViewModel)) {
                    addLine("   " + poi.getName() + " (" + poi.getId() + ")");
                    addLine("           near [" + poi.getNearestCluster() + "] latlng [" + poi.getLatitude() + "," + poi.getLongitude() + "]");
                }
            }
        }
        // end OTA Data
        addDivider();
        addHeader("Debug", true);

        addButton("Logcat On", new MainMenuClickListener(18));

        addButton("Enable Strict Mode", new MainMenuClickListener(19));
        addButton("Crash App", new MainMenuClickListener(20));
        addButton("Toggle Map Debug", new DebugPanelClickListener(this, 11));
        addButton("Unlock Left Menu", new MainMenuClickListener(21));

        addButton("Turn Translated Stations On", new MainMenuClickListener(22));

        addButton("Show Rating Prompt", new DebugPanelClickListener(this, 13));
        addButton("Show Update Prompt", new DebugPanelClickListener(this, 14));

        addButton("Debug Ping Me", new DebugPanelClickListener(this, 15));
        addButton("Toggle Debug Request", new DebugPanelClickListener(this, 16));

        addDivider();
        addLine("Errors: ");
        // Every error held by Logger2 is listed; an empty list prints none.
        if (Logger2.getErrors().size() > 0) {
            Iterator<String> it2 = Logger2.getErrors().iterator();
            while (it2.hasNext()) {
                addLine("  " + it2.next());
            }
        } else {
            addLine("  none");
        }

        addDivider();
        addLine("Log: ");
        if (LogBuffer.getLogLines().size() > 0) {
            // Only the newest 99 log lines are shown: with 250 lines the sublist runs from index
            // 151 to 250, and with 40 lines Math.max clamps the start to 0 so all 40 appear.
            Iterator<String> it3 = LogBuffer.getLogLines().subList(Math.max(LogBuffer.getLogLines().size() - 99, 0), LogBuffer.getLogLines().size()).iterator();
            while (it3.hasNext()) {
                addLine("  " + it3.next());
            }
        } else {
            addLine("  none");
        }

        addButton("send email", new DebugPanelClickListener(this, 17));

        addDivider();
    }

    /**
     * Called from refreshContent between the Migration header and the next divider; it appends to
     * contentLayout like the other helpers, and its summary covers only the rows the provider
     * query returns.
     */
    public final void addMigrationSection() {
        Context context = getContext();
        String packageName = context.getPackageName();
        ArrayList<MigrationRow> migrationDataList = new ArrayList<>();
        LogHelper.logConcat("App with package name ", packageName, " is installed", "UpgradeProvider");
        // Read the migration status rows exposed by this app's own upgrade content provider
        try {
            Uri uri = Uri.parse("content://" + packageName + ".database/status");
            // The ten projected column names must match the ones read below; a missing column
            // makes getColumnIndexOrThrow throw IllegalArgumentException, which the outer catch
            // turns into a log line.
            String[] projection = {"_id", "package_name", "app_name", "sps_city", "status", "name", "had_trial", "type",
                    "endtime", "starttime"};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor means no rows; the list stays empty and the section still renders with
            // zero entries.
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String rowPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    String appName = cursor.getString(cursor.getColumnIndexOrThrow("app_name"));
                    String spsCity = cursor.getString(cursor.getColumnIndexOrThrow("sps_city"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    // had_trial is stored as an integer; any non-zero value counts as true.
                    boolean hadTrial = cursor.getInt(cursor.getColumnIndexOrThrow("had_trial")) != 0;
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    long endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endtime"));
                    long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("starttime"));
                    migrationDataList.add(new MigrationRow(id, rowPackageName, appName, spsCity, status, name, hadTrial, type, endTime, startTime));
                    Logger2.log("UpgradeProvider",
                            "Row: _id=" + id + ", package_name=" + rowPackageName + ", appName=" + appName + ", spsCity="
                            + spsCity + ", status=" + status + ", name=" + name + ", free_trial=" + hadTrial + ", type="
                            + type + ", endtime=" + endTime + ", starttime=" + startTime);
                }
                } finally {
                    // Closing in finally releases the cursor even when a column lookup throws
                    // partway through; rows already added to the list are kept.
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            // Both catches only log, so the method carries on and renders the summary from
            // whatever rows were collected.
            Logger2.logException("UpgradeProvider", "Permission denied. We cannot read from this database", e);
        } catch (IllegalArgumentException e) {
            Logger2.logError("UpgradeProvider", "Unknown URI or invalid column name. Provider may not exist for " + packageName);
        }
        Logger2.log("UpgradeProvider", "Number of items in migrationDataList: " + migrationDataList.size());

        // The current phase is read from the DispatchHelper default instance at rebuild time.
        addHeader("Current Phase: " + DispatchHelper.getDefaultInstance().getPhase(), false);
        addHeader("Set Phase", true);
        // The six phase buttons use DebugPanelClickListener codes 21 and 25 to 29, while Clear
        // debug phase and the three user-type buttons use MigrationPhaseListener codes 0 to 3.
        addButton("Phase 0 (Inactive)", new DebugPanelClickListener(this, 21));
        addButton("Phase 1 (Free/Lifetime)", new DebugPanelClickListener(this, 25));
        addButton("Phase 2 (Annual)", new DebugPanelClickListener(this, 26));
        addButton("Phase 3 (Monthly)", new DebugPanelClickListener(this, 27));
        addButton("Phase 4 (Reminder)", new DebugPanelClickListener(this, 28));
        addButton("Phase 5 (Sunset)", new DebugPanelClickListener(this, 29));
        addButton("Clear debug phase", new MigrationPhaseListener(this, 0));
        addHeader("Current Migration Type: " + MigrationTypeFormatter.describe(DispatchHelper.getDefaultInstance().getMigrationType()), false);
        addHeader("Set Migration User Type:", true);
        addButton("Debug Free (Default)", new MigrationPhaseListener(this, 1));
        addButton("Debug Lifetime", new MigrationPhaseListener(this, 2));
        addButton("Debug Subscriber", new MigrationPhaseListener(this, 3));

        addHeader("remote popup key: " + RemoteConfig.getInstance().getString("melvovio_migration_popup_trigger"), false);
        addHeader("local user popup key: " + DispatchHelper.getDefaultInstance().getLastPopupName(getContext()), false);
        addHeader("should see popup: " + DispatchHelper.getDefaultInstance().shouldShowPopup(getContext()), false);
        // App access is reported false only for PHASE_5; every other phase reports true.
        addHeader("should have app access: " + (DispatchHelper.getDefaultInstance().getPhase() != MigrationPhase.PHASE_5), false);

        addButton("Show Migration", new DebugPanelClickListener(this, 22));
        addButton("Migrate", new DebugPanelClickListener(this, 23));

        addHeader("Database", true);
        // This URI comes from AdCounter and is printed independently of the URI queried above,
        // which is built inline from the package name.
        addHeader("content provider: " + AdCounter.getContentProviderUri(getContext()).toString(), false);
        addHeader("entries: " + migrationDataList.size(), false);

        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> subTypes = new ArrayList<>();
        boolean everHadTrial = false;
        boolean hasStatus1 = false;
        boolean hasStatus2 = false;
        // Sentinels: Long.MAX_VALUE means no start time was found and 0 means no end time; rows
        // whose time is 0 are ignored for both, so 0 counts as unset.
        long earliestStartTime = Long.MAX_VALUE;
        long latestEndTime = 0;

        // One pass gathers the summary: any row with hadTrial sets everHadTrial, status 1 and
        // status 2 set their own flags, and each row with a non-null type adds its name and type
        // together, keeping the two lists index-aligned.
        for (MigrationRow row : migrationDataList) {
            if (row.hadTrial) everHadTrial = true;
            if (row.status == 1) hasStatus1 = true;
            if (row.status == 2) hasStatus2 = true;
            if (row.type != null) {
                skus.add(row.name);
                subTypes.add(row.type);
            }
            // Example: start times 0, 2000 and 1000 give earliest 1000; end times 0, 5000 and 9000
            // give latest 9000.
            if (row.startTime != 0 && row.startTime < earliestStartTime) {
                earliestStartTime = row.startTime;
            }
            if (row.endTime != 0 && row.endTime > latestEndTime) {
                latestEndTime = row.endTime;
            }
        }

        // Formats in the device default time zone and locale as 24-hour time followed by
        // day/month/two-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yy", Locale.getDefault());
        // Sentinels map to N/A, so an empty or all-zero list never prints a sentinel as a date.
        String earliestStartTimeFormatted = earliestStartTime != Long.MAX_VALUE ? sdf.format(new Date(earliestStartTime)) : "N/A";
        String latestEndTimeFormatted = latestEndTime != 0 ? sdf.format(new Date(latestEndTime)) : "N/A";

        addHeader("Ever had a trial: " + everHadTrial, false);
        addHeader("SKUs: " + skus.toString(), false);
        addHeader("Sub types: " + subTypes.toString(), false);
        addHeader("Status 1 (subscribed): " + hasStatus1, false);
        addHeader("Status 2 (lapsed): " + hasStatus2, false);
        addHeader("Earliest start time: " + earliestStartTimeFormatted, false);
        addHeader("Latest end time: " + latestEndTimeFormatted, false);

        // The timing block appears only when at least one non-zero start time exists; all three
        // spans are in milliseconds.
        if (earliestStartTime != Long.MAX_VALUE) {
            long timeSinceStart = System.currentTimeMillis() - earliestStartTime;
            // timeUntilEnd is negative once the latest end lies in the past.
            long timeUntilEnd = latestEndTime - System.currentTimeMillis();
            long duration = latestEndTime - earliestStartTime;

            // Each part subtracts the larger unit already counted: 90061000 ms gives toDays 1,
            // toHours 25 minus 24 = 1, toMinutes 1501 minus 1500 = 1 and toSeconds 90061 minus
            // 90060 = 1, printed as 1 days, 1 hours, 1 minutes, 1 seconds.
            String timeSinceStartReadable = String.format(Locale.getDefault(), "%d days, %d hours, %d minutes, %d seconds",
                    TimeUnit.MILLISECONDS.toDays(timeSinceStart),
                    TimeUnit.MILLISECONDS.toHours(timeSinceStart) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeSinceStart)),
                    TimeUnit.MILLISECONDS.toMinutes(timeSinceStart) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSinceStart)),
                    TimeUnit.MILLISECONDS.toSeconds(timeSinceStart) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSinceStart)));

            // TimeUnit conversions truncate toward zero, so a negative span prints every part
            // negative: -90061000 ms gives -1 days, -1 hours, -1 minutes, -1 seconds.
            String timeUntilEndReadable = String.format(Locale.getDefault(), "%d days, %d hours, %d minutes, %d seconds",
                    TimeUnit.MILLISECONDS.toDays(timeUntilEnd),
                    TimeUnit.MILLISECONDS.toHours(timeUntilEnd) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeUntilEnd)),
                    TimeUnit.MILLISECONDS.toMinutes(timeUntilEnd) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeUntilEnd)),
                    TimeUnit.MILLISECONDS.toSeconds(timeUntilEnd) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeUntilEnd)));

            // Duration runs from the earliest start to the latest end across all rows, not within
            // any single row.
            String durationReadable = String.format(Locale.getDefault(), "%d days, %d hours, %d minutes, %d seconds",
                    TimeUnit.MILLISECONDS.toDays(duration),
                    TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(duration)),
                    TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

            addHeader("Time since start: " + timeSinceStartReadable, false);
            addHeader("Time until end: " + timeUntilEndReadable, false);
            addHeader("Duration: " + durationReadable, false);
        }

        addHeader("Raw data: ", true);
        // The raw-data toggle uses DebugPanelClickListener code 24 and the showRawData flag; the
        // rows come from the list already collected above, so no second query is made.
        addButton(this.showRawData ? "Hide" : "Show", new DebugPanelClickListener(this, 24));
        if (this.showRawData) {
            for (MigrationRow row : migrationDataList) {
                // Each row is rendered through MigrationRow.toString, indented by two spaces.
                addHeader("  " + row.toString(), false);
            }
        }
    }
}
