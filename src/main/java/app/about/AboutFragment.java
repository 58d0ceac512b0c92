/*
 * Builds the About screen. onCreateView inflates the layout, gives its buttons, switch and scroll
 * views listener objects built with this fragment and a number, places the two floating buttons
 * from the activity-wide MainViewModel insets, and schedules a refresh. refreshScreen fills in the
 * map version and shows the consent button only when a consent form can still be offered; it runs
 * on resume, when drawer 2 opens and through postRefresh. openUrlScreen pushes an AboutUrlFragment
 * that carries a URL, a title and an analytics key in its arguments.
 */
package app.about;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.layout.LayoutListener;
import app.comms.CommsHelper;
import app.map.DisplayUtils;
import app.map.MapManager;
import app.navigation.MainViewModel;
import app.navigation.MapAction;
import ads.interstitial.ConsentManager;
import consentmanager.AdCounter;
import events.MapDownloadListener;
import log.Logger2;
import subscription.BillingManager;
import config.RemoteConfig;
import checks.Preconditions2;
import analytics.AnalyticsSwitchListener;
import touch.MapTouchListener;

import java.util.Calendar;

import uk.co.mxdata.madridmetro.R;

public class AboutFragment extends Fragment implements MapDownloadListener {

    /**
     * Passed as the second constructor argument to ServiceCatalog, MenuClickListener,
     * LongClickListener, BillingListener and ChangeObserver.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * refreshScreen reads consent state from this shared instance; its consentForm and
     * consentInformation may each be null there.
     */
    public final ConsentManager adController = AdCounter.getInstance();
    public MainViewModel viewModel;
    public ScrollView rootScroll;
    public FloatingActionButton backButton;
    public FloatingActionButton secretMenuButton;
    public Button subUpgradeButton;
    public TextView mapVersionText;
    public Button subManageButton;
    public MaterialButton consentManageButton;
    public Button migrateButton;
    public int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Static, so it needs no fragment instance, but AppHolder.instance and its navigator must
     * already exist because both are dereferenced. The three strings become the "url", "name" and
     * "analyticsid" arguments that AboutUrlFragment reads in onCreateView.
     */
    public static void openUrlScreen(String url, String name, String trackingKey) {
        FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
        AboutUrlFragment aboutUrlFragment = new AboutUrlFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", name);
        args.putString("analyticsid", trackingKey);
        aboutUrlFragment.setSharedElementEnterTransition(new AutoTransition());
        aboutUrlFragment.setSharedElementReturnTransition(new AutoTransition());
        aboutUrlFragment.setArguments(args);
        navigator.showFragment(aboutUrlFragment, 3, "abouturl", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, "aboutUrl");
    }

    @Override
    public final void onDrawerClosed(int fragmentId) {
        Logger2.debug("m", "onDrawerClosed");
        if (fragmentId == 2) {
            DisplayUtils.updateStatusBar(getActivity().getWindow());
        }
    }

    @Override
    public final void onDrawerOpened(int fragmentId) {
        Logger2.debug("m", "onDrawerOpened");
        // The map action is reset for every drawer, before the id is checked.
        viewModel.getMapAction().setValue(MapAction.UNDEFINED);
        if (fragmentId == 2) {
            refreshScreen();
            getResources();
            DisplayUtils.updateStatusBar(getActivity().getWindow());
        }
    }

    /**
     * Returns early when detached, because getResources would throw there. The back button's top
     * margin is the half margin plus the top inset plus half the panel height minus half the
     * button's own height, which centres it on the panel below the inset. For example, 8 + 24 +
     * 112/2 − 48/2 = 64 px. Both LiveData values are unboxed, so they must already hold values.
     */
    public final void updateButtonPositions() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        Logger2.debug("m", "back height = " + backButton.getHeight());
        backLayoutParams.setMargins(backLayoutParams.getMarginStart(), getResources().getDimensionPixelSize(R.dimen.vertical_half_margin) + viewModel.getTopInset().getValue() + viewModel.getPanelHeight().getValue() / 2 - backButton.getHeight() / 2, backLayoutParams.getMarginEnd(), 0);
        backButton.setLayoutParams(backLayoutParams);
        // The secret menu button sits just below the inset, at inset plus half margin, and does
        // not depend on the panel height.
        RelativeLayout.LayoutParams secretMenuButtonLp = (RelativeLayout.LayoutParams) secretMenuButton.getLayoutParams();
        secretMenuButtonLp.setMargins(secretMenuButtonLp.getMarginStart(), viewModel.getTopInset().getValue() + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin), secretMenuButtonLp.getMarginEnd(), 0);
        secretMenuButton.setLayoutParams(secretMenuButtonLp);
    }

    /**
     * Checks only for an activity, not isAdded. mapVersionText and consentManageButton must
     * already be assigned, so this cannot run before onCreateView has set them.
     */
    public final void refreshScreen() {
        if (getActivity() == null) {
            return;
        }
        Logger2.debug("m", "refreshScreen [" + MapManager.getUserAgentInstance().getMapVersion(getActivity()) + "]");
        mapVersionText.setText(getString(R.string.about_map_version, MapManager.getUserAgentInstance().getMapVersion(getActivity())));
        // The button is hidden if the remote flag is off, no form is loaded, the user is
        // subscribed, or consent information exists with status 1. It shows only when all four
        // tests fail, for example flag on, form loaded, not subscribed and consentInformation
        // still null.
        if (!RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form") || adController.consentForm == null || BillingManager.getInstance().isSubscribed() || adController.consentInformation != null && adController.consentInformation.getConsentStatus() == 1) {
            consentManageButton.setVisibility(View.GONE);
        } else {
            consentManageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("m", "onCreate");
        // The task runs at once when the holder and its navigator exist. Otherwise it is queued on
        // AppHolder.pendingActions rather than dropped.
        ServiceCatalog task = new ServiceCatalog(this, DEFAULT_VALUE);
        AppHolder appHolder = AppHolder.instance;
        if (appHolder != null && appHolder.navigator != null) {
            task.run();
        } else {
            AppHolder.pendingActions.add(task);
        }
    }

    @Override
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With loggingEnabled set, transitions use a zero-duration animation, so they finish at
        // once.
        if (CommsHelper.loggingEnabled) {
            Animation rubbishAnimation = new LineEndViewHolder();
            rubbishAnimation.setDuration(0);
            return rubbishAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_root, container, false);
        Logger2.debug("m", "onCreateView");
        secretMenuButton = view.findViewById(R.id.secret_menu_fab);
        secretMenuButton.setOnClickListener(new MenuClickListener(this, DEFAULT_VALUE));
        // The view model is scoped to the activity, so insets, panel height, map action and screen
        // name are shared with other fragments. It must be fetched before updateButtonPositions
        // and the observer below use it.
        viewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        ViewGroup rootLayout = view.findViewById(R.id.about_root_scroll_container);
        LayoutTransition layoutTransition = rootLayout.getLayoutTransition();
        // 4 is LayoutTransition.CHANGING, so the container also animates size changes of its
        // children, not only views appearing and disappearing.
        layoutTransition.enableTransitionType(4);
        view.findViewById(R.id.about_city_image).setOnLongClickListener(new LongClickListener(this, DEFAULT_VALUE));
        rootScroll = view.findViewById(R.id.about_root_scroll);
        view.findViewById(R.id.about_content_scroll).setOnScrollChangeListener(new HeaderFadeScrollListener(this, 0));
        rootScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));
        rootScroll.setOnTouchListener(new MapTouchListener(this, 1));
        backButton = view.findViewById(R.id.about_back_button);
        backButton.setOnClickListener(new MenuClickListener(this, 5));
        ViewTreeObserver treeObserver = backButton.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new LayoutListener(this, 3));
        view.findViewById(R.id.about_button_help).setOnClickListener(new MenuClickListener(this, 6));
        com.bumptech.glide.RemoteTextLocalizer logListener = new com.bumptech.glide.RemoteTextLocalizer(2);
        migrateButton = view.findViewById(R.id.about_migrate);
        Preconditions2.checkNotNull(migrateButton, "button");
        RemoteConfig.getInstance().addListener(new androidx.profileinstaller.RemoteConfigButtonText(logListener, migrateButton, R.string.about_migration_text, 8));
        migrateButton.setOnClickListener(new MenuClickListener(this, 7));
        subUpgradeButton = view.findViewById(R.id.about_sub_upgrade);
        subUpgradeButton.setOnClickListener(new MenuClickListener(this, 8));
        subManageButton = view.findViewById(R.id.about_sub_manage);
        subManageButton.setOnClickListener(new MenuClickListener(this, 9));
        // A new BillingListener is added each time the view is created.
        BillingManager.getInstance().addListener(new BillingListener(this, DEFAULT_VALUE));
        view.findViewById(R.id.about_button_privacy).setOnClickListener(new MenuClickListener(this, 10));
        view.findViewById(R.id.about_button_terms).setOnClickListener(new MenuClickListener(this, 11));
        view.findViewById(R.id.about_button_ack).setOnClickListener(new MenuClickListener(this, 12));
        view.findViewById(R.id.rate_button).setOnClickListener(new MenuClickListener(this, 1));
        view.findViewById(R.id.share_button).setOnClickListener(new MenuClickListener(this, 2));
        Switch analyticsSwitch = view.findViewById(R.id.analytics_toggle);
        // The switch starts from the stored analytics opt-in state before its change listener is
        // attached, so that initial setChecked does not reach the listener.
        analyticsSwitch.setChecked(AnalyticsManager.getInstance().isAnalyticsOptedIn(this.getActivity()));
        analyticsSwitch.setOnCheckedChangeListener(new AnalyticsSwitchListener(this, 1));
        consentManageButton = view.findViewById(R.id.about_consent_manage);
        consentManageButton.setOnClickListener(new MenuClickListener(this, 3));
        view.findViewById(R.id.analytics_link).setOnClickListener(new MenuClickListener(this, 4));
        // Runs before the first layout, when backButton.getHeight() is still 0, so at this point
        // the button is not yet centred by its own height.
        updateButtonPositions();
        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed even while the fragment itself lives on.
        viewModel.getTopInset().observe(getViewLifecycleOwner(), new ChangeObserver(this, DEFAULT_VALUE));
        TextView subVersion = view.findViewById(R.id.about_version);
        subVersion.setText(getString(R.string.about_version, DisplayUtils.getVersionName(getContext()) + " (" + DisplayUtils.getVersionCode(getContext()) + ")"));
        mapVersionText = view.findViewById(R.id.about_map_version);
        // On the UI thread, runOnUiThread executes the task synchronously right here, once
        // consentManageButton and mapVersionText are assigned.
        postRefresh();
        TextView aboutCopyright = view.findViewById(R.id.about_copyright);
        aboutCopyright.setText(getString(R.string.about_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug("m", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared screen name back to "Main" on every resume, replacing the key that an
        // AboutUrlFragment stored while it was shown.
        viewModel.getScreenName().setValue("Main");
        Logger2.debug("m", "onResume");
        refreshScreen();
    }

    /**
     * Does nothing when detached. Called on the UI thread, runOnUiThread runs the mode 1 task
     * immediately; from any other thread it is posted to the main thread.
     */
    public final void postRefresh() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new ServiceCatalog(this, 1));
    }
}
