/*
 * Fills SearchViewModel's POI and cluster LiveData for later searches, as a coroutine body
 * launched by SearchViewModel.loadSearchList. The POI list comes from the route view model's POI
 * store. The cluster list is built from every station id in the route's ServiceRepository, with
 * hidden stations skipped, and is then sorted. Both lists are delivered with postValue, so
 * FilterSearchRunner sees them only after the main thread applies them.
 */
package app.search;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import model.ServiceRepository;
import model.Station;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LoadSearchRunner extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final RouteViewModel routeViewModel;
    public final MainViewModel sharedViewModel;
    public final SearchViewModel viewModel;

    /**
     * Arity 2 matches the (scope, completion) pair passed to invoke.
     */
    public LoadSearchRunner(SearchViewModel searchViewModel, RouteViewModel routeViewModel, Context context, MainViewModel mainViewModel, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
        this.routeViewModel = routeViewModel;
        this.context = context;
        this.sharedViewModel = mainViewModel;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each run uses a new copy that carries the same view models and context; invokeSuspend
        // runs to the end without suspending.
        LoadSearchRunner loadSearchRunner = (LoadSearchRunner) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        loadSearchRunner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new LoadSearchRunner(this.viewModel, this.routeViewModel, this.context, this.sharedViewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        String tag = SearchViewModel.TAG;

        SearchViewModel searchViewModel = this.viewModel;
        MutableLiveData poisData = (MutableLiveData) searchViewModel.getPois();
        RouteViewModel routeViewModel = this.routeViewModel;
        // The POI store call receives the context and both view models, and its return value
        // becomes the POI list as it stands.
        poisData.postValue(routeViewModel.getPoiStore().loadPois(this.context, routeViewModel, this.sharedViewModel));

        MutableLiveData clustersData = (MutableLiveData) searchViewModel.getClusters();
        RouteViewModel routeSource = this.routeViewModel;
        // loadSearchList launches this only when route data is non-null; checkNotNull throws if
        // the value has been cleared since then.
        Object value = routeSource.getRouteData().getValue();
        Intrinsics.checkNotNull(value);
        String[] stationIds = ((ServiceRepository) value).getStationIds();
        ArrayList stations = new ArrayList();
        for (String stationId : stationIds) {
            // The repository is read from the LiveData again for each id, and each read is checked
            // for null.
            Object repositoryValue = routeSource.getRouteData().getValue();
            Intrinsics.checkNotNull(repositoryValue);
            Station station = ((ServiceRepository) repositoryValue).getStation(stationId);
            // Hidden stations are left out here, so they never reach the clusters list or the
            // search results.
            if (!station.hidden) {
                stations.add(station);
            }
        }
        // The list is sorted with TransitSortComparator(10) before posting, so the cluster order
        // is fixed here once per load.
        kotlin.collections.CollectionsKt.sortWith(stations, new com.applovin.exoplayer2.g.f.TransitSortComparator(10));
        clustersData.postValue(stations);

        String logTag = SearchViewModel.TAG;
        format.LogHelper.logParts("loadSearchList clusters size[", stations.size(), "]", logTag);
        return kotlin.Unit.INSTANCE;
    }
}
