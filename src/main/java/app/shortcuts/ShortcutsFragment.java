/*
 * Runs the shortcuts drawer panel: a vertical list of saved shortcuts with a home and work row,
 * and a horizontal list of remote maps to download and open. onCreateView takes three
 * activity-scoped view models and registers LiveDataObserver in modes 0 to 4, so changes to
 * shortcuts, route data, the edit-mode flag, the search type and the refresh flag update the
 * views. While resumed or while drawer 1 is open the fragment is registered as an OfflineMapCache
 * listener; download callbacks open the map or show an alert only when the finished download
 * matches pendingMap. Opening a shortcut first checks its station is in the loaded route data,
 * then allows one open per second and dispatches it after 100 ms.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import java.util.ArrayList;
import java.util.HashSet;

import app.AppHolder;
import app.map.DisplayUtils;
import events.MapDownloadListener;
import config.RemoteConfig;
import touch.MapTouchListener;
import app.navigation.MainViewModel;
import app.navigation.MapAction;
import app.navigation.RouteViewModel;
import ads.interstitial.DispatchTask;
import log.Logger2;
import settings.TaskRunnable;
import uk.co.mxdata.madridmetro.R;

public class ShortcutsFragment extends Fragment implements MapDownloadListener, ShortcutSelectListener, CityPagerAdapter, DrawerListener {

    public final static int DEFAULT_TAB = 0;
    /**
     * Map whose finished download should open it or, on failure, raise an alert; matched by pdfUrl
     * and cleared when the drawer closes.
     */
    public RemoteMap pendingMap;
    public RecyclerView shortcutsRecycler;
    public ShortcutAdapter shortcutsAdapter;
    public ShortcutSearchAdapter remoteMapsAdapter;
    public MainViewModel shortcutsViewModel;
    public RouteViewModel clusterViewModel;
    /**
     * Its loading flag doubles as the edit-mode switch: true means taps edit shortcuts instead of
     * opening them.
     */
    public ShortcutViewModel repository;
    public TextView editButton;
    public RelativeLayout headerLayout;
    public RelativeLayout remoteMapsLayout;
    public TextView mapsTitle;
    /**
     * Created in onCreateView on the looper of the thread that runs it, and used for the delayed
     * dispatches.
     */
    public Handler handler;
    /**
     * Time of the last accepted open in milliseconds, read by the one-second throttle in
     * openAsToStation.
     */
    public long lastOpenTime = 0;

    /**
     * Builds two bundles, one holding RemoteMapFragment's arguments and one for analytics, then
     * shows the fragment tagged "remotePdf" with slide-up and fade animations.
     */
    public static void openMapFragment(String title, String url, String name, boolean autoOpen) {
        Bundle rpdf = new Bundle();
        rpdf.putString("ARGTitle", title);
        rpdf.putString("ARG_PdfUrl", url);
        rpdf.putString("ARGAnalytic", name);

        Bundle b = new Bundle();
        b.putString("map_name", name);
        b.putBoolean("auto_open", autoOpen);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Open", b);

        FragmentNavigator fragmentNavigator = (FragmentNavigator) AppHolder.instance.navigator;
        Fragment fragment = new RemoteMapFragment();
        fragment.setSharedElementEnterTransition(new AutoTransition());
        fragment.setSharedElementReturnTransition(new AutoTransition());
        fragment.setArguments(rpdf);
        fragmentNavigator.showFragment(fragment, 1, "remotePdf", R.anim.slide_in_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_down, null);
    }

    @Override
    public final void onDrawerClosed(int i) {
        Logger2.log("r", "onDrawerClosed");
        // Only drawer 1 is handled: every OfflineMapCache listener is cleared, edit mode is turned
        // off, and pendingMap is dropped so late download callbacks neither open a map nor alert.
        if (i == 1) {
            DisplayUtils.updateStatusBar(getActivity().getWindow());

            OfflineMapCache.getInstance().listeners.clear();
            repository.getLoading().setValue(false);
            pendingMap = null;
        }
    }

    @Override
    public final void onDrawerOpened(int i) {

        Logger2.log("r", "onDrawerOpened");
        if (getContext() == null) return;

        // The map action is reset on every drawer opening, before the drawer index is checked.
        shortcutsViewModel.getMapAction().setValue(MapAction.UNDEFINED);

        if (i == 1) {
            getResources();
            DisplayUtils.updateStatusBar(getActivity().getWindow());

            ArrayList callbacks = OfflineMapCache.getInstance().listeners;
            // The contains check keeps the fragment from being registered twice when onResume has
            // already added it.
            if (!callbacks.contains(this))
                callbacks.add(this);

            shortcutsAdapter.setShortcuts(getContext());

            mapsTitle.setText(getContext().getString(R.string.shortcuts_official_maps));

            Bundle b = new Bundle();
            // Records whether home and work are set and, when the map is loaded, how many
            // shortcuts exist.
            b.putBoolean("home_is_set", repository.getHomeShortcut(getContext()).getValue() != null);
            b.putBoolean("work_is_set", repository.getWorkShortcut(getContext()).getValue() != null);
            if (repository.getShortcutsMap(getContext()).getValue() != null) {
                b.putInt("total_number_of_shortcuts", repository.getShortcutsMap(getContext()).getValue().size());
            }

            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts", b);

            b = new Bundle();
            b.putInt("total_number_of_maps", remoteMapsAdapter.items.size());
            if (getContext() != null) {
                OfflineMapCache.getInstance();
                Context context = getContext();
                // maps recorded as downloaded
                b.putInt("maps_downloaded", context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE)
                        .getStringSet("map_array", new HashSet<>()).size());
            }

            AnalyticsManager.getInstance().logEvent("Shortcuts_Maps", b);

            if (shortcutsRecycler != null) {
                shortcutsRecycler.smoothScrollToPosition(0);
            }

            // An empty map list is fetched again; otherwise the existing items are only redrawn.
            if (remoteMapsAdapter != null) {
                if (remoteMapsAdapter.items.size() == 0) {
                    RemoteConfig.getInstance().execute(new TaskRunnable(remoteMapsAdapter, 28));
                } else {
                    remoteMapsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onMapDownloadSuccess(String title, String file) {

        Logger2.log("r", "onMapDownloadSuccess: " + title);
        // The title argument carries the map's PDF URL: it is compared with pendingMap.pdfUrl and
        // passed on as the URL to open.
        Logger2.log("r", "success file [" + file + "] expected [" + (pendingMap != null ? pendingMap.pdfUrl : "null") + "] pdf[" + title + "]");

        Bundle b1 = new Bundle();
        b1.putBoolean("successful", true);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", b1);

        RemoteMap deelectedRemoteMap = this.remoteMapsAdapter.deselectItem(title);

        // deselectItem returns null when no listed map matches, and then nothing opens; a match
        // opens only if it is the pending map.
        if (deelectedRemoteMap != null) {
            if (pendingMap != null && pendingMap.pdfUrl.equals(title)) {
                Logger2.log("r", "onMapDownloadSuccess open [" + deelectedRemoteMap.pdfUrl + "]");
                openMapFragment(deelectedRemoteMap.title, title, deelectedRemoteMap.analyticName, true);
            }
        }
    }

    @Override
    public final void onMapDownloadFailed(String title) {

        Logger2.log("r", "onMapDownloadFailed: " + title);
        Logger2.log("r", "failure file [" + title + "] expected [" + (pendingMap != null ? pendingMap.pdfUrl : "null") + "] pdf [" + title + "]");

        Bundle b = new Bundle();
        b.putBoolean("successful", false);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", b);

        this.remoteMapsAdapter.deselectItem(title);

        // The alert needs an activity, a failure of the pending map itself and the left drawer
        // still open; any other failure is only logged.
        if (getActivity() != null && (pendingMap != null) && pendingMap.pdfUrl.equals(title) && ((FragmentNavigator) AppHolder.instance.navigator).isLeftDrawerOpen()) {
            Logger2.log("r", "onMapDownloadFailed alert [" + title + "]");

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.remote_map_failed_title)
                    .setMessage(R.string.remote_map_failed_text)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        } else {
            Logger2.log("r", "skipping alerting user of failed download");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger2.log("r", "onCreate");
        // Task 29 runs now if the navigator exists. Otherwise it is queued in
        // AppHolder.pendingActions.
        TaskRunnable dt = new TaskRunnable(this, 29);
        AppHolder holder = AppHolder.instance;
        if (holder != null && holder.navigator != null) {
            dt.run();
        } else {
            AppHolder.pendingActions.add(dt);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.shortcuts_fragment, container, false);

        Logger2.log("r", "onCreateView");

        handler = new Handler(Looper.myLooper());

        // Providers keyed on the activity return the same view model instances to every fragment
        // of that activity, which is how this screen shares state with the rest of the app.
        shortcutsViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        clusterViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        repository = new ViewModelProvider(getActivity()).get(ShortcutViewModel.class);

        clusterViewModel.getRouteData().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        repository.getLoading().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));
        repository.getSearchType().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 3));
        // Created with FALSE so there is a LiveData to observe; its initial value reaches the mode
        // 4 observer once it becomes active, which reloads the shortcuts and the map list.
        if (shortcutsViewModel.refreshShortcuts == null) {
            shortcutsViewModel.refreshShortcuts = new MutableLiveData<>(Boolean.FALSE);
        }
        shortcutsViewModel.refreshShortcuts.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 4));

        editButton = v.findViewById(R.id.shortcuts_edit_button);
        editButton.setOnClickListener(new ShortcutsClickListener(this, 0));
        headerLayout = v.findViewById(R.id.shortcuts_header_view);
        remoteMapsLayout = v.findViewById(R.id.remote_maps_list_view);
        FloatingActionButton backButton = v.findViewById(R.id.shortcuts_back_image_button);
        backButton.setOnClickListener(new ShortcutsClickListener(this, 1));

        // cluster recycler
        shortcutsRecycler = v.findViewById(R.id.shortcuts_list_recycler_view);
        shortcutsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the fragment as its listener; ShortcutClickListener casts that listener
        // back to ShortcutsFragment.
        shortcutsAdapter = new ShortcutAdapter(getActivity(), repository, clusterViewModel, this);
        shortcutsRecycler.setAdapter(shortcutsAdapter);

        repository.getShortcutsMap(getActivity()).observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));

        // maps title
        mapsTitle = v.findViewById(R.id.shortcuts_maps_title);

        // remotemap recycler
        RecyclerView mapsRecycler = v.findViewById(R.id.shortcuts_maps_recycler_view);
        mapsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        remoteMapsAdapter = new ShortcutSearchAdapter(getActivity(), this);
        mapsRecycler.setAdapter(remoteMapsAdapter);
        mapsRecycler.setOnTouchListener(new MapTouchListener(this, 4));

        // Starts the remote map fetch as soon as the view exists, without waiting for the drawer
        // to open.
        RemoteConfig.getInstance().execute(new TaskRunnable(remoteMapsAdapter, 28));

        if (getActivity() != null && isAdded()) {

            if (shortcutsViewModel.getTopInset().getValue() != null) {

                if (shortcutsViewModel.getBottomInset().getValue() != null) {
                    // Runs only when both insets are known; the header's top margin becomes the
                    // top inset plus a half margin, e.g. a 63 px inset and a 12 px dimension give
                    // 75 px.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                    Logger2.log("r", "back height = " + headerLayout.getHeight());
                    params.setMargins(params.getMarginStart(), shortcutsViewModel.getTopInset().getValue() + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin), params.getMarginEnd(), 0);
                    headerLayout.setLayoutParams(params);
                }
            }
        }

        Boolean isLoading = repository.getLoading().getValue();
        // In edit mode at creation, the maps panel starts hidden and pushed down by its height,
        // matching where the mode 2 animation leaves it.
        if (isLoading) {
            remoteMapsLayout.setVisibility(View.GONE);
            remoteMapsLayout.setTranslationY(remoteMapsLayout.getHeight());
        }

        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with onResume, so download callbacks reach this fragment only while it is
        // resumed, or while drawer 1 is open.
        OfflineMapCache.getInstance().listeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        ArrayList callbacks = OfflineMapCache.getInstance().listeners;
        if (!callbacks.contains(this))
            callbacks.add(this);

        mapsTitle.setText(getContext().getString(R.string.shortcuts_official_maps));
    }

    public final void exitShortcuts() {
        // Edit mode is turned off before the drawer closes, so the panel reopens in normal mode.
        repository.getLoading().setValue(false);
        FragmentNavigator fragmentNavigator = (FragmentNavigator) AppHolder.instance.navigator;
        DrawerLayout drawerLayout = fragmentNavigator.drawerLayout;
        // Left drawer open: it is unlocked, closed, and the right drawer is unlocked too;
        // otherwise only the analytics event is sent.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentNavigator.leftNavigationView)) {
            fragmentNavigator.setLeftDrawerLockedOpen(false);
            fragmentNavigator.drawerLayout.closeDrawer(fragmentNavigator.leftNavigationView);
            fragmentNavigator.setRightDrawerLockedClosed(false);
        }

        AnalyticsManager.getInstance().logEvent("Shortcuts_Exit", "interaction", "button");
    }

    /**
     * In edit mode a tap on home or work opens search for that type; outside it an existing
     * shortcut is opened and a missing one is offered for adding.
     */
    public final void editShortcut(ShortcutType type) {

        if (getContext() == null) return;

        if (repository == null) return;

        Boolean loadin = repository.getLoading().getValue();

        if (loadin) {

            Bundle b = new Bundle();
            if (type == ShortcutType.HOME) {
                b.putBoolean("is_set", repository.getHomeShortcut(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Home", b);
            } else {
                b.putBoolean("is_set", repository.getWorkShortcut(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Work", b);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_searchType", type);
            ((FragmentNavigator) AppHolder.instance.navigator).showShortcutSearch(bundle);
            return;
        }

        // The same LiveData is read again below for the analytics flag.
        Shortcut shortcut = type == ShortcutType.HOME ? repository.getHomeShortcut(getContext()).getValue() : repository.getWorkShortcut(getContext()).getValue();

        Bundle b = new Bundle();
        if (type == ShortcutType.HOME) {
            b.putBoolean("is_set", repository.getHomeShortcut(getContext()).getValue() != null);
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Home", b);
        } else {
            b.putBoolean("is_set", repository.getWorkShortcut(getContext()).getValue() != null);
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Work", b);
        }

        // open as to station if not in edit mode and has shortcut, add mode if not
        if (shortcut != null) {
            openShortcut(shortcut);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_searchType", type);
            ((FragmentNavigator) AppHolder.instance.navigator).showShortcutSearch(bundle);
        }
    }

    public final void openShortcut(Shortcut shortcut) {

        // check shortcut station is available to add
        boolean available = false;
        // Reads route data without a null check, so route data must be loaded before a shortcut is
        // opened.
        for (String cluster : clusterViewModel.getRouteData().getValue().getClusterIds()) {
            if (shortcut.station.equals(cluster)) {
                available = true;
                break;
            }
        }

        if (available) {
            openAsToStation(shortcut);
        } else {
            // An unavailable station shows a toast with the label from resolveLabel instead of
            // routing.
            Toast.makeText(getContext(), getString(R.string.cluster_unavailable, shortcut.resolveLabel(clusterViewModel)), Toast.LENGTH_SHORT).show();
        }
    }

    public final void clearHomeOrWork(ShortcutType type) {

        if (getContext() == null) return;

        if (type == ShortcutType.HOME) {
            repository.setHomeShortcut(getContext(), null);
        } else {
            repository.setWorkShortcut(getContext(), null);
        }

        if (shortcutsAdapter.items.size() > 0) {
            // Row 0 holds the home and work cards, so only that row needs to rebind.
            shortcutsAdapter.notifyItemChanged(0);
        }
    }

    public final void openAsToStation(Shortcut shortcut) {

        Logger2.log("r", "openAsToStation");

        // A call within one second of the last accepted open is dropped and does not move the
        // window: with an open at 10 000 ms, a call at 10 600 is blocked and one at 11 200 passes
        // and stores 11 200.
        if (System.currentTimeMillis() - lastOpenTime < 1000) {
            Logger2.log("r", "openAsToStation blocking attempt as too many too quickly");
            return;
        } else {
            lastOpenTime = System.currentTimeMillis();
        }

        if (shortcut != null) {
            // The earlier selection is cleared first; DispatchTask 10 then receives the shortcut
            // 100 ms later through the handler.
            clusterViewModel.resetSelection();
            handler.postDelayed(new DispatchTask(10, this, shortcut), 100);
        }
    }
}
