/*
 * Lets the user choose a place as the home shortcut, the work shortcut or a general shortcut. On
 * view creation it reads the search type and any cluster being replaced from the arguments. It
 * takes the activity-scoped main, route and shortcut view models plus its own search view model,
 * and wires observers, the text field and the result list. Picking a result records it as recent,
 * stores it through ShortcutViewModel according to the search type and publishes that type, then
 * hides the keyboard and pops the back stack. Recent entries are turned into stations and POIs by
 * refreshResults and can be swiped away through SwipeToDeleteCallback.
 */
package app.shortcuts;

import app.about.CountdownLock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.search.OnItemClickListener;
import app.search.SearchAdapter;
import app.search.SearchLayoutListener;
import app.search.SearchViewModel;
import app.transit.model.Poi;
import app.watchers.DebugTextWatcher;
import callbacks.FocusChangeListener;
import kotlin.Pair;
import log.Logger2;
import model.ServiceRepository;
import model.Station;
import place.Place;
import util.ResultKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.co.mxdata.madridmetro.R;

public class ShortcutSearchFragment extends Fragment implements OnItemClickListener {
    public static final int DEFAULT_FLAG = 0;
    public RelativeLayout header;
    public RouteViewModel mapViewModel;
    public MainViewModel sharedViewModel;
    public SearchViewModel searchViewModel;
    public ShortcutViewModel shortcutViewModel;
    public SearchAdapter resultAdapter;
    public RecyclerView resultList;
    public TextInputEditText searchText;
    public final DebugTextWatcher textWatcher = new DebugTextWatcher(this, 3);
    public TextInputLayout searchInputLayout;
    /**
     * Stays NONE when there are no arguments. When a bundle exists without the key,
     * getSerializable sets null, and then no type-specific branch matches.
     */
    public ShortcutType searchType = ShortcutType.NONE;

    /**
     * Cluster of the shortcut being replaced; it stays empty when no such argument is given and is
     * read only for the SHORTCUT type.
     */
    public String existingCluster = "";

    @Override
    public final void onItemSelected(Place place, boolean checked) {
        if (getContext() != null) {
            Logger2.debug("g0", "onItemClick [" + place.getId() + "]");

            // Built once so that its cluster can be compared with existingCluster below.
            Shortcut shortcut = Shortcut.fromPlace(place);
            this.sharedViewModel.addRecent(getContext(), (ServiceRepository) this.mapViewModel.getRouteData().getValue(), place.getId(), place.getKind());
            if (this.searchType == ShortcutType.HOME) {
                Logger2.debug("g0", "shortcut (home)");
                this.shortcutViewModel.setHomeShortcut(getContext(), shortcut);
                // The shortcut is stored before the type is published, so observers of the search
                // type find the new home value already set.
                this.shortcutViewModel.getSearchType().setValue(ShortcutType.HOME);
            } else if (this.searchType == ShortcutType.WORK) {
                Logger2.debug("g0", "shortcut (work)");
                this.shortcutViewModel.setWorkShortcut(getContext(), shortcut);
                this.shortcutViewModel.getSearchType().setValue(ShortcutType.WORK);
            } else if (this.searchType == ShortcutType.SHORTCUT) {
                Logger2.debug("g0", "add shortcut");
                // Here the type is published first; addShortcut then posts the new map, which
                // reaches observers on a later main-thread pass.
                this.shortcutViewModel.getSearchType().setValue(ShortcutType.SHORTCUT);
                this.shortcutViewModel.addShortcut(getContext(), Shortcut.fromPlace(place));
                // Reloads the stored map, which already holds the entry added above, and drops the
                // replaced cluster, when it differs from the new one, from both the live value and storage.
                if (this.existingCluster != null && this.existingCluster.length() > 0 && !this.existingCluster.equals(shortcut.cluster)) {
                    // Example: replacing a shortcut in cluster "A" with a place in cluster "B"
                    // stores B and then removes A. If the new place is also in "A", the check
                    // fails and the entry just stored under "A" is kept.
                    Logger2.debug("g0", "remove existing shortcut");
                    ShortcutViewModel viewModel = this.shortcutViewModel;
                    Context context = getContext();
                    String cluster = this.existingCluster;
                    HashMap map = ResultKt.loadShortcuts(context);
                    map.remove(cluster);
                    viewModel.getShortcutsMap(context).postValue(map);
                    ResultKt.saveShortcuts(context, map);
                }
            }
        }
        // Runs on every path, including when no context was available.
        hideKeyboard();
        ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
    }

    /**
     * Any exception, such as a missing activity or view, is printed and swallowed. The shared
     * keyboard height is reset to 0 only if the earlier steps did not throw.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
            }
            this.sharedViewModel.getKeyboardHeight().setValue(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void filterList() {
        Logger2.debug("g0", "filterList");
        // The adapter's query is set before filtering starts, so when filtered results arrive the
        // adapter already holds the text they were filtered by.
        this.resultAdapter.query = this.searchText.getText().toString();
        this.searchViewModel.filterList(this.searchText.getText().toString());
    }

    public final void refreshResults() {
        ArrayList value = (ArrayList) this.sharedViewModel.getRecents(getContext()).getValue();
        // Nothing is rebuilt until route data is loaded.
        if (!(this.sharedViewModel == null || this.mapViewModel.getRouteData().getValue() == null)) {
            ArrayList arrayList = new ArrayList();
            // Recents are (id, kind) pairs kept in order. "cluster" ids become stations and are
            // skipped when missing or hidden, "poi" ids are looked up in the POI store, and null
            // pairs or other kinds are ignored. Example: [("S1","cluster"), ("P9","poi"),
            // ("X","line")] with S1 hidden yields only P9.
            if (value != null) {
                Iterator it = value.iterator();
                while (it.hasNext()) {
                    Pair markerOptionsPair = (Pair) it.next();
                    if (markerOptionsPair != null) {
                        if ("cluster".equals(markerOptionsPair.getSecond())) {
                            Station station = ((ServiceRepository) this.mapViewModel.getRouteData().getValue()).getStation((String) markerOptionsPair.getFirst());
                            if (!(station == null || station.hidden)) {
                                arrayList.add(station);
                            }
                        } else if ("poi".equals(markerOptionsPair.getSecond())) {
                            Poi poi = this.mapViewModel.getPoiStore().findPoi((String) markerOptionsPair.getFirst());
                            if (poi != null) {
                                arrayList.add(poi);
                            }
                        }
                    }
                }
            }
            if (this.resultAdapter != null) {
                // The adapter is null when the view was built without a context; in that case the
                // rebuilt list is dropped.
                this.resultAdapter.updateData(arrayList, (ArrayList) ((MutableLiveData) this.searchViewModel.filteredLive.getValue()).getValue());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.shortcuts_search_fragment, viewGroup, false);
        Logger2.debug("g0", "onCreateView");
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            this.searchType = (ShortcutType) arguments.getSerializable("ARG_searchType");
            if (arguments.getString("ARG_existingCluster") != null) {
                this.existingCluster = arguments.getString("ARG_existingCluster");
            }
        }
        // The matching CountdownLock.unlockNow call is in onDestroy.
        CountdownLock.lockNow();
        this.sharedViewModel = (MainViewModel) new ViewModelProvider(getActivity()).get(MainViewModel.class);
        this.mapViewModel = (RouteViewModel) new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        // The search view model is scoped to this fragment, so its filter state ends with the
        // fragment, while the other three view models are shared with the activity.
        this.searchViewModel = (SearchViewModel) new ViewModelProvider(this).get(SearchViewModel.class);
        this.shortcutViewModel = (ShortcutViewModel) new ViewModelProvider(getActivity()).get(ShortcutViewModel.class);
        // These observers use the fragment itself as lifecycle owner, so they stay registered
        // until the fragment is destroyed rather than when its view is.
        this.sharedViewModel.getRecents(getContext()).observe(this, new SearchObserver(this, 0));
        ((MutableLiveData) this.searchViewModel.filteredLive.getValue()).observe(this, new SearchObserver(this, 1));
        this.searchViewModel.getClusters().observe(this, new SearchObserver(this, 2));
        this.sharedViewModel.getKeyboardHeight().observe(this, new SearchObserver(this, 3));
        ((ImageButton) view.findViewById(R.id.shortcuts_search_sub_close_button)).setOnClickListener(new com.applovin.impl.a.a.SharedClickListener(this, 16));
        this.header = (RelativeLayout) view.findViewById(R.id.shortcuts_search_header);
        this.searchText = (TextInputEditText) view.findViewById(R.id.shortcuts_search_search_text);
        this.searchText.setHint(getString(R.string.search_places));
        // Focus goes to the search field so the user can type without tapping it first.
        this.searchText.requestFocus();
        this.searchText.setOnFocusChangeListener(new FocusChangeListener(this, 2));
        this.searchText.addTextChangedListener(this.textWatcher);
        this.searchInputLayout = (TextInputLayout) view.findViewById(R.id.shortcuts_search_search_input_layout);
        this.resultList = (RecyclerView) view.findViewById(R.id.shortcuts_search_search_list);
        // The hint follows the search type; for NONE the layout's own hint is kept.
        if (searchType == ShortcutType.HOME) {
            this.searchInputLayout.setHint(getString(R.string.shortcut_search_choose_home));
        } else if (searchType == ShortcutType.WORK) {
            this.searchInputLayout.setHint(getString(R.string.shortcut_search_choose_work));
        } else if (searchType == ShortcutType.SHORTCUT) {
            this.searchInputLayout.setHint(getString(R.string.shortcut_search_choose_shortcut));
        }
        if (getContext() != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            this.resultList.setLayoutManager(linearLayoutManager);
            this.resultList.addItemDecoration(new MapClickListener(this.resultList.getContext(), linearLayoutManager.getOrientation()));
            this.resultAdapter = new SearchAdapter(getContext());
            this.resultAdapter.listener = this;
            this.resultList.setAdapter(this.resultAdapter);
            this.searchViewModel.loadSearchList(getContext(), this.mapViewModel, this.sharedViewModel);
            // The swipe callback reads fragment.resultAdapter, so it is attached only after the
            // adapter exists.
            new ItemTouchHelper(new SwipeToDeleteCallback(this)).attachToRecyclerView(this.resultList);
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new SearchLayoutListener(this, view, 1));
        return view;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        CountdownLock.unlockNow();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateHeaderMargin();
    }

    /**
     * Applies the shared top margin to the header on each resume. A null margin value fails when
     * it is unboxed, and that exception is swallowed, leaving the previous margin in place.
     */
    public final void updateHeaderMargin() {
        if (!isDetached() && getActivity() != null) {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.header.getLayoutParams();
                layoutParams.topMargin = (Integer) this.sharedViewModel.getTopMargin().getValue();
                this.header.setLayoutParams(layoutParams);
            } catch (Exception ignored) {
            }
        }
    }
}
