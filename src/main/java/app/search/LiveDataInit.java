package app.search;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Makes the search lists of SearchViewModel, each starting empty: the stations (clusters), the
 * points of interest, and the filtered results.
 */
public enum LiveDataInit implements Function0<MutableLiveData<ArrayList>> {
    CLUSTERS,
    POIS,
    FILTERED;

    @Override
    public MutableLiveData<ArrayList> invoke() {
        return new MutableLiveData<>(new ArrayList());
    }
}
