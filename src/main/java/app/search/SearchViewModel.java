/*
 * Holds the lists the search screen works from and starts the coroutines that fill them.
 * loadSearchList runs LoadSearchRunner to post the clusters and POIs. filterList runs
 * FilterSearchRunner, which reads those lists and posts its result to the LiveData held in
 * filteredLive. Both run in the view model's scope, so they are cancelled when the view model is
 * cleared.
 */
package app.search;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import log.Logger2;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;

import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SearchViewModel extends ViewModel {
    public static final String TAG = SearchViewModel.class.getSimpleName();
    public final kotlin.Lazy clustersLive;
    public final kotlin.Lazy poisLive;
    public final kotlin.Lazy filteredLive;

    public SearchViewModel() {
        // Each LiveData is created on first access through its lazy initializer.
        this.clustersLive = LazyKt.lazy(LiveDataInit.CLUSTERS);
        this.poisLive = LazyKt.lazy(LiveDataInit.POIS);
        this.filteredLive = LazyKt.lazy(LiveDataInit.FILTERED);
    }

    public final void filterList(String query) {
        StringBuilder sb = new StringBuilder("filterList string [");
        sb.append(query);
        sb.append("]");
        Logger2.debug(TAG, sb.toString());

        // Each call launches a separate run, and earlier runs are not cancelled, so each one posts
        // its own result when it finishes.
        launcher.CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, new FilterSearchRunner(this, query, null), 3);
    }

    public final MutableLiveData getClusters() {
        return (MutableLiveData) this.clustersLive.getValue();
    }

    public final MutableLiveData getPois() {
        return (MutableLiveData) this.poisLive.getValue();
    }

    public final void loadSearchList(Context context, RouteViewModel routeViewModel, MainViewModel mainViewModel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mainViewModel, "sharedViewModel");
        Logger2.debug(TAG, "loadSearchList");
        // With no route view model or no loaded route data, nothing is launched and both lists
        // keep their current values.
        if (routeViewModel == null || routeViewModel.getRouteData().getValue() == null) {
            return;
        }

        launcher.CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, new LoadSearchRunner(this, routeViewModel, context, mainViewModel, null), 3);
    }
}
