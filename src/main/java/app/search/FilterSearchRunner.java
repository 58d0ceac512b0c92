/*
 * Runs one search over the stations and POIs held by SearchViewModel as a coroutine body, and
 * posts the ranked list to the view model's filtered LiveData. SearchViewModel.filterList launches
 * it with the query, and invoke runs invokeSuspend on a fresh copy from start to finish, because
 * the body never suspends. An empty query returns every station and POI, sorted. Otherwise names
 * are fuzzy-matched and the matches are mapped back to their objects. Translated names are
 * searched as well when translations are loaded, and the hits are ranked into three tiers. It
 * reads the clusters and POIs lists that LoadSearchRunner posts, so those must be loaded first.
 */
package app.search;

import androidx.lifecycle.MutableLiveData;

import fuzzy.FuzzyMatcher;
import log.Logger2;
import matching.FuzzyMatch;
import model.Station;
import place.Place;
import app.transit.model.Poi;
import app.transit.model.TranslationManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class FilterSearchRunner extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String query;
    public final SearchViewModel viewModel;

    /**
     * Arity 2 matches the (scope, completion) pair that invoke receives.
     */
    public FilterSearchRunner(SearchViewModel searchViewModel, String query, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.viewModel = searchViewModel;
        this.query = query;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each run uses a new instance that carries the captured view model and query to the new
        // continuation; the scope argument is cast but not kept.
        FilterSearchRunner filterSearchRunner = (FilterSearchRunner) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        filterSearchRunner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new FilterSearchRunner(this.viewModel, this.query, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resume value carries a failure; on a normal start it is Unit and
        // execution goes on.
        kotlin.ResultKt.throwOnFailure(result);

        SearchViewModel searchViewModel = this.viewModel;
        // filteredLive holds the output LiveData. The result list replaces its value at the end
        // through postValue, which can be called from the coroutine's thread.
        MutableLiveData filteredData = (MutableLiveData) searchViewModel.filteredLive.getValue();
        Logger2.debug(SearchViewModel.TAG, "getFiltered");
        Logger2.debug(SearchViewModel.TAG, "start search");
        ArrayList searchResults = new ArrayList();
        String searchText = this.query;
        // A null or empty query skips matching: the result is every cluster followed by every POI,
        // then reordered in place by TransitSortComparator(9).
        if (searchText == null || searchText.length() == 0) {
            Object clusterValue = searchViewModel.getClusters().getValue();
            // checkNotNull throws if the clusters list has not been delivered yet, so
            // loadSearchList must have run and its posted value must have landed.
            Intrinsics.checkNotNull(clusterValue);
            searchResults.addAll((Collection) clusterValue);
            Object poiValue = searchViewModel.getPois().getValue();
            Intrinsics.checkNotNull(poiValue);
            searchResults.addAll((Collection) poiValue);
            kotlin.collections.CollectionsKt.sortWith(searchResults, new com.applovin.exoplayer2.g.f.TransitSortComparator(9));
            format.LogHelper.logParts("return with size [", searchResults.size(), "]", SearchViewModel.TAG);
        } else {
            // matched collects hits in the order they are found; names holds the candidate strings
            // handed to the fuzzy matcher.
            ArrayList matched = new ArrayList();
            ArrayList names = new ArrayList();
            Object clusterValue = searchViewModel.getClusters().getValue();
            Intrinsics.checkNotNull(clusterValue);
            for (Iterator clusterIterator = ((List) clusterValue).iterator(); clusterIterator.hasNext(); ) {
                names.add(((Station) clusterIterator.next()).name);
            }

            Logger2.debug(SearchViewModel.TAG, "english search");
            String tag = SearchViewModel.TAG;
            Logger2.debug(tag, "fuzzy search clusters");
            // findMatches returns FuzzyMatch entries whose text is one of the candidates, and each
            // entry is mapped back to objects by comparing that text for equality.
            ArrayList clusterMatches = FuzzyMatcher.findMatches(names, searchText);
            Logger2.debug(tag, "found [" + clusterMatches.size() + "] clusters");

            Iterator matchIterator = clusterMatches.iterator();
            while (matchIterator.hasNext()) {
                FuzzyMatch fuzzyMatch = (FuzzyMatch) matchIterator.next();
                Object clusters = searchViewModel.getClusters().getValue();
                Intrinsics.checkNotNull(clusters);
                Iterator clusterIterator = ((List) clusters).iterator();
                while (clusterIterator.hasNext()) {
                    Station station = (Station) clusterIterator.next();
                    // Every station with an equal name is added, so two stations sharing a name
                    // both come in from one match. The contains check keeps a station from being
                    // added twice when several matches lead to it.
                    if (Intrinsics.areEqual(fuzzyMatch.text, station.name) && !matched.contains(station)) {
                        matched.add(station);
                    }
                }
            }

            Object poiValue = searchViewModel.getPois().getValue();
            Intrinsics.checkNotNull(poiValue);
            for (Iterator poiIterator = ((List) poiValue).iterator(); poiIterator.hasNext(); ) {
                names.add(((Poi) poiIterator.next()).getLocalizedName());
            }

            Logger2.debug(SearchViewModel.TAG, "fuzzy search POIs");
            ArrayList poiMatches = FuzzyMatcher.findMatches(names, searchText);
            Logger2.debug(SearchViewModel.TAG, "found [" + poiMatches.size() + "] POIs");
            Iterator poiMatchIterator = poiMatches.iterator();
            while (poiMatchIterator.hasNext()) {
                FuzzyMatch fuzzyMatch2 = (FuzzyMatch) poiMatchIterator.next();
                Object pois = searchViewModel.getPois().getValue();
                Intrinsics.checkNotNull(pois);
                Iterator poiIterator = ((List) pois).iterator();
                while (poiIterator.hasNext()) {
                    Poi poi = (Poi) poiIterator.next();
                    // POIs are mapped back the same way, by equality with their localized name,
                    // and duplicates are skipped.
                    if (Intrinsics.areEqual(fuzzyMatch2.text, poi.getLocalizedName()) && !matched.contains(poi)) {
                        matched.add(poi);
                    }
                }
            }

            Logger2.debug(SearchViewModel.TAG, "total [" + matched.size() + "] English search results");
            // Translated names are searched only once the translation table has loaded; until then
            // the results come from the untranslated names alone.
            if (TranslationManager.getInstance().isLoaded()) {
                Logger2.debug(SearchViewModel.TAG, "additional cluster translation search");
                ArrayList translatedClusterNames = new ArrayList();
                Object clusterValue2 = searchViewModel.getClusters().getValue();
                Intrinsics.checkNotNull(clusterValue2);
                for (Iterator clusterIterator = ((List) clusterValue2).iterator(); clusterIterator.hasNext(); ) {
                    Station station2 = (Station) clusterIterator.next();
                    translatedClusterNames.add(station2.getTranslatedName());
                }
                ArrayList translatedClusterMatches = FuzzyMatcher.findMatches(translatedClusterNames, searchText);
                Logger2.debug(SearchViewModel.TAG, "found [" + translatedClusterMatches.size() + "] Translated Clusters");
                Iterator translatedClusterIterator = translatedClusterMatches.iterator();
                while (translatedClusterIterator.hasNext()) {
                    FuzzyMatch fuzzyMatch3 = (FuzzyMatch) translatedClusterIterator.next();
                    Object clusters = searchViewModel.getClusters().getValue();
                    Intrinsics.checkNotNull(clusters);
                    Iterator clusterIterator = ((List) clusters).iterator();
                    while (clusterIterator.hasNext()) {
                        Station station3 = (Station) clusterIterator.next();
                        // A station that was already found by its own name is skipped here, so it
                        // keeps its earlier place in matched.
                        if (Intrinsics.areEqual(fuzzyMatch3.text, station3.getTranslatedName()) && !matched.contains(station3)) {
                            matched.add(station3);
                        }
                    }
                }

                Logger2.debug(SearchViewModel.TAG, "additional POI translation search");
                ArrayList translatedPoiNames = new ArrayList();
                Object poiValue2 = searchViewModel.getPois().getValue();
                Intrinsics.checkNotNull(poiValue2);
                for (Iterator poiIterator = ((List) poiValue2).iterator(); poiIterator.hasNext(); ) {
                    Poi poi2 = (Poi) poiIterator.next();
                    String translatedName = TranslationManager.getInstance().translate(poi2.getLocalizedName());
                    // Only POIs whose translation differs from their localized name are offered,
                    // so an untranslated name is not matched a second time.
                    if (!Intrinsics.areEqual(poi2.getLocalizedName(), translatedName)) {
                        translatedPoiNames.add(translatedName);
                    }
                }

                ArrayList translatedPoiMatches = FuzzyMatcher.findMatches(translatedPoiNames, searchText);
                Logger2.debug(SearchViewModel.TAG, "found [" + translatedPoiMatches.size() + "] Translated POIs");
                Iterator translatedPoiIterator = translatedPoiMatches.iterator();
                while (translatedPoiIterator.hasNext()) {
                    FuzzyMatch fuzzyMatch4 = (FuzzyMatch) translatedPoiIterator.next();
                    Object pois = searchViewModel.getPois().getValue();
                    Intrinsics.checkNotNull(pois);
                    Iterator poiIterator = ((List) pois).iterator();
                    while (poiIterator.hasNext()) {
                        Poi poi3 = (Poi) poiIterator.next();
                        // The translation is recomputed for each POI on every match, which costs
                        // matches × POIs translate calls. translatedPoiNames dropped the unchanged
                        // names, so its positions do not line up with the POI list.
                        String translatedName2 = TranslationManager.getInstance().translate(poi3.getLocalizedName());
                        if (Intrinsics.areEqual(fuzzyMatch4.text, translatedName2) && !matched.contains(poi3)) {
                            matched.add(poi3);
                        }
                    }
                }

                Logger2.debug(SearchViewModel.TAG, "finished adding translations");
            }

            format.LogHelper.logParts("total [", matched.size(), "] search results", SearchViewModel.TAG);
            Logger2.debug(SearchViewModel.TAG, "sort");
            // Rank matches by where the query occurs in the searchable name
            ArrayList sorted = new ArrayList();
            // Tier one holds searchable names that begin with the query, with case ignored under
            // Locale.ROOT. For example, with query "sol", both "Sol" and "Solana" land here.
            // matched has no duplicates, so this pass needs no contains check.
            Iterator firstPassIterator = matched.iterator();
            while (firstPassIterator.hasNext()) {
                Place place = (Place) firstPassIterator.next();
                String searchableName = place.getSearchableName();
                Intrinsics.checkNotNullExpressionValue(searchableName, "cluster.searchableName");
                String lowerName = searchableName.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                String lowerQuery = searchText.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerQuery, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                if (kotlin.text.StringsKt.startsWith(lowerName, lowerQuery, false)) {
                    sorted.add(place);
                }
            }
            Iterator secondPassIterator = matched.iterator();
            while (secondPassIterator.hasNext()) {
                Place place2 = (Place) secondPassIterator.next();
                String searchableName2 = place2.getSearchableName();
                Intrinsics.checkNotNullExpressionValue(searchableName2, "cluster.searchableName");
                String lowerName2 = searchableName2.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerName2, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                String lowerQuery2 = searchText.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerQuery2, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                // Tier two holds names where the query starts a later word, tested as a space
                // followed by the query: "Plaza Sol" contains " sol" and lands here. The contains
                // check skips items already placed in tier one.
                if (kotlin.text.StringsKt.contains(lowerName2, " ".concat(lowerQuery2), false) && !sorted.contains(place2)) {
                    sorted.add(place2);
                }
            }
            // Tier three takes every remaining hit. This includes "Consola", where "sol" sits
            // mid-word, and any hit found through a translated or fuzzy name that its searchable
            // name does not contain. Each tier keeps the order of matched.
            Iterator remainingIterator = matched.iterator();
            while (remainingIterator.hasNext()) {
                Place place3 = (Place) remainingIterator.next();
                if (!sorted.contains(place3)) {
                    sorted.add(place3);
                }
            }
            Logger2.debug(SearchViewModel.TAG, "end search");
            // The ranked list takes the place of the empty list made at the start, and it is the
            // list that gets posted.
            searchResults = sorted;
        }
        filteredData.postValue(searchResults);
        return kotlin.Unit.INSTANCE;
    }
}
