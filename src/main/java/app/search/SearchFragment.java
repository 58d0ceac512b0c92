/*
 * Shows the search list and turns a tap into a route end. Two view models shared with the activity
 * carry the query, the recents and the route, while a fragment-scoped SearchViewModel loads and
 * filters the station and POI lists. Changes to the lists or the query call refresh, which filters
 * again. A new filtered list or new recents call showResults, which merges the recents that are
 * still known with the results in the adapter. A tapped row comes back through onItemSelected,
 * which stores the route end, records the recent and hands on the close-down.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;

import app.AppHolder;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.transit.model.Poi;
import com.applovin.impl.a.a.SharedClickListener;
import com.melvovio.isubway.app.FragmentNavigator;
import data.PlaceLookup;
import kotlin.Pair;
import log.Logger2;
import model.ServiceRepository;
import model.Station;
import place.Place;
import uk.co.mxdata.madridmetro.R;

/**
 * The station and place search, in the home search sheet. The query is typed in the home search
 * card (MainViewModel.getSearchText); the list shows the recents and every place with no query,
 * and the ranked matches with one. A pick becomes the end being edited once the sheet has closed.
 */
public final class SearchFragment extends Fragment implements OnItemClickListener {
    public static final int DEFAULT_STATE = 0;

    // Variables
    public MainViewModel sharedModel;
    public RouteViewModel routeModel;
    public SearchViewModel searchModel;
    public SearchAdapter adapter;
    public RecyclerView resultsView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is made here with this fragment as its listener, so row taps reach
        // onItemSelected; the view models are only fetched later, in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        resultsView = view.findViewById(R.id.search_results);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchAdapter(requireContext());
        adapter.listener = this;
        resultsView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main and route models come from the activity, so the query, recents and pending pick
        // are shared with the screens around the search; the search model belongs to this fragment
        // alone.
        sharedModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        routeModel = new ViewModelProvider(requireActivity()).get(RouteViewModel.class);
        searchModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // New stations or POIs filter again; the filtered list itself is observed through the
        // LiveData that filteredLive holds as its value, and its changes only redraw.
        searchModel.getClusters().observe(getViewLifecycleOwner(), list -> refresh());
        searchModel.getPois().observe(getViewLifecycleOwner(), list -> refresh());
        ((androidx.lifecycle.MutableLiveData) searchModel.filteredLive.getValue()).observe(getViewLifecycleOwner(), list -> showResults());
        sharedModel.getSearchText().observe(getViewLifecycleOwner(), text -> refresh());
        // New recents redraw without filtering, since showResults merges the recents in rather
        // than filtering them.
        sharedModel.getRecents(requireContext()).observe(getViewLifecycleOwner(), list -> showResults());
        // Loading starts after every observer is in place, so each list it fills triggers a filter
        // pass.
        searchModel.loadSearchList(requireContext(), routeModel, sharedModel);

        // The sheet opens once the fragment is in place; its slide turns the search card into
        // the search field.
        FragmentNavigator navigator = navigator();
        if (navigator != null && navigator.searchSheetBehavior != null) {
            // Posting defers the expand until the view has been attached and laid out.
            view.post(() -> navigator.searchSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        }
    }

    private static FragmentNavigator navigator() {
        return AppHolder.instance == null ? null : (FragmentNavigator) AppHolder.instance.navigator;
    }

    /**
     * Filters again for the current query.
     */
    public final void refresh() {
        String query = sharedModel.getSearchText().getValue();
        adapter.query = query;
        searchModel.filterList(query);
    }

    public final void showResults() {
        Object filtered = ((androidx.lifecycle.MutableLiveData) searchModel.filteredLive.getValue()).getValue();
        // Anything but a list, such as a value not yet set, counts as no results, so the recents
        // still show.
        ArrayList results = filtered instanceof ArrayList ? (ArrayList) filtered : new ArrayList();
        adapter.updateData(recentPlaces(), results);
    }

    /**
     * The recent stations and places that the loaded network and POI data still hold.
     */
    private ArrayList<Place> recentPlaces() {
        ArrayList<Place> places = new ArrayList<>();
        Object recents = sharedModel.recentStationIds.getValue();
        ServiceRepository network = routeModel.getRouteData().getValue();
        // Without loaded recents or network data nothing can be resolved, so the list gets no
        // recents.
        if (!(recents instanceof ArrayList) || network == null) {
            return places;
        }
        for (Object entry : (ArrayList) recents) {
            // Each recent is a pair of id and kind. Kinds "cluster" and "station" are looked up in
            // the network and any other kind as a POI; ids no longer found are dropped, and the
            // saved order is kept.
            Pair pair = (Pair) entry;
            String id = (String) pair.getFirst();
            if ("cluster".equals(pair.getSecond()) || "station".equals(pair.getSecond())) {
                Station station = network.getStation(id);
                if (station != null) {
                    places.add(station);
                }
            } else {
                Poi poi = PlaceLookup.findPoi(getContext(), routeModel, id);
                if (poi != null) {
                    places.add(poi);
                }
            }
        }
        return places;
    }

    /**
     * The pick waits in the route model until the sheet has closed, and is kept among the recents.
     */
    @Override
    public void onItemSelected(Place place, boolean recent) {
        Logger2.debug("SearchFragment", "selected [" + place.getId() + "] recent[" + recent + "]");
        Bundle bundle = new Bundle();
        bundle.putString("type", place.getKind());
        bundle.putBoolean("recent", recent);
        AnalyticsManager.getInstance().logEvent("Search_Stations_Select", bundle);
        // The route end is stored before the recent is written, so it is set even when the
        // fragment has already lost its context.
        routeModel.pendingPlace = toRouteEnd(place);
        if (getContext() != null) {
            sharedModel.addRecent(getContext(), routeModel.getRouteData().getValue(), place.getId(), place.getKind());
        }
        new SharedClickListener(this, 14).onClick(resultsView);
    }

    /**
     * A station is routed from its cluster; a place from its nearest station, keeping the place.
     */
    private static app.transit.model.Place toRouteEnd(Place place) {
        if (place instanceof Poi) {
            Poi poi = (Poi) place;
            app.transit.model.Place end = new app.transit.model.Place(poi.getNearestCluster(), poi.getLocalizedName());
            end.poi = poi;
            return end;
        }
        // For example, a station with clusterId "C7" becomes an end with id "C7" and the station's
        // name; a station with no cluster, or any other place, keeps its own id.
        if (place instanceof Station && ((Station) place).clusterId != null) {
            return new app.transit.model.Place(((Station) place).clusterId, place.getName());
        }
        return new app.transit.model.Place(place.getId(), place.getName());
    }

    public final void hideKeyboard() {
        Context context = getContext();
        View view = getView();
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The keyboard is hidden for both the fragment's window and whatever view holds focus,
            // and focus is cleared so no field keeps it.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            View focused = requireActivity().getCurrentFocus();
            if (focused != null) {
                manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                focused.clearFocus();
            }
        }
    }
}
