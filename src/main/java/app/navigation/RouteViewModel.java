/*
 * Holds the route planner's state in lazily created LiveData: the journey's ends as a
 * ClusterState, the end being edited, found routes and the loaded ServiceRepository. loadNetwork
 * starts three LoaderTasks on background executors, passing this model or a ListenerAdapter around
 * it; loadClusterData, onPoiDataLoaded and loadTranslations take JSON strings and fill the
 * MarkerIconFactory singleton, the POI holder and the TranslationManager singleton. Route work
 * reads the current ClusterState and ServiceRepository, and methods that call setValue must run on
 * the main thread. The final region adds getters under other names that return the same objects as
 * the originals, so observers under any name see the same values.
 */
package app.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.bridge.dispatch.MigrationHelper;
import app.support.MultiPurposeHolder;
import app.loaders.LoaderTask;
import log.Logger2;
import app.map.MapManager;
import perf.PerformanceTracer;

import com.google.firebase.perf.metrics.Trace;

import consentmanager.ConsentManager;

import app.map.bridge.ClusterGroupsListener;
import app.map.bridge.IconsListener;
import app.map.bridge.PackageListener;
import app.map.bridge.PoisListener;
import app.map.bridge.TranslationsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.map2.MarkerIconFactory;

import app.transit.model.ClusterGroup;
import app.transit.model.IconResolver;
import app.transit.model.Journey;
import app.transit.model.Place;
import app.transit.model.TranslationManager;

import model.RouteFinder;
import model.ServiceRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteViewModel extends ViewModel implements ClusterGroupsListener, IconsListener, PackageListener, PoisListener, TranslationsListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * The LiveData fields start null: results, direction, clusterState, serviceRepository and
     * items are created by their getters and poiLoaded by onPoiDataLoaded, so read them through
     * those getters rather than directly.
     */
    public MutableLiveData results;
    public MutableLiveData poiLoaded;
    public MutableLiveData direction;
    public MutableLiveData clusterState;
    public MutableLiveData serviceRepository;
    public MutableLiveData events;
    public MutableLiveData items;
    public MutableLiveData selection;
    /**
     * getLabel replaces a null label with an empty string and keeps it.
     */
    public String label;
    public app.transit.model.TranslationManager translationManager;
    public app.transit.model.IconResolver iconResolver;

    public Place place;
    public MigrationHelper payloadHolder;
    public com.melvovio.isubway.advertising.RouteLeg advertising;
    public MarkerIconFactory markerIconFactory;
    public boolean active = false;

    /**
     * Runs only when the current state has both a from and a to id; otherwise it returns after
     * stopping the trace. getClusterState().getValue() is cast and dereferenced directly, so a
     * null stored state throws here, unlike getFromId.
     */
    public final void calculateOfflineRoute() {
        Trace instant = PerformanceTracer.startTrace("calculateOfflineRoute");
        Logger2.debug("c", "calculateOfflineRoute");
        if (((ClusterState) getClusterState().getValue()).getFromId() == null || ((ClusterState) getClusterState().getValue()).getToId() == null) {
            Logger2.debug("c", "calculateOfflineRoute cannot calculate a route when there is not a to and from station");
            instant.stop();
            return;
        }
        Logger2.info("c", "calculateOfflineRoute");
        // The route work is posted to the main thread and runs later, so this method returns
        // before any results exist and the trace covers only the check and the post.
        MultiPurposeHolder.createMainThreadExecutor().post(new app.shortcuts.SwitchTaskRunnable(this, 2));
        instant.stop();
    }

    /**
     * Publishes a fresh empty state and sets editing back to TO; setValue requires the main
     * thread.
     */
    public final void resetRoute() {
        ClusterState cluster = new ClusterState();
        getClusterState().setValue(cluster);
        getDirection().setValue(RouteDirection.TO);
    }

    /**
     * ACTION_CLEAR is set before the new state, so map observers see the clear first. The ends are
     * copied into a new ClusterState so observers receive a new object, and only the chosen end is
     * nulled; place is not carried over here, unlike copySelection.
     */
    public final void clearStation(MainViewModel mainViewModel, RouteDirection direction) {
        mainViewModel.getMapAction().setValue(MapAction.ACTION_CLEAR);
        ClusterState cluster = new ClusterState();
        cluster.from = ((ClusterState) getClusterState().getValue()).from;
        cluster.to = ((ClusterState) getClusterState().getValue()).to;
        if (direction == RouteDirection.TO) {
            cluster.to = null;
        } else {
            cluster.from = null;
        }
        getClusterState().setValue(cluster);
    }

    /**
     * Starts with an empty ArrayList rather than null.
     */
    public final MutableLiveData getItems() {
        if (this.items == null) {
            this.items = new MutableLiveData(new ArrayList());
        }
        return this.items;
    }

    public final MutableLiveData getClusterState() {
        if (this.clusterState == null) {
            this.clusterState = new MutableLiveData(new ClusterState());
        }
        return this.clusterState;
    }

    /**
     * Checks the stored state and its from end for null before delegating, so it returns null
     * instead of throwing when nothing is chosen.
     */
    public final String getFromId() {
        if (getClusterState().getValue() == null) {
            return null;
        }
        if (((ClusterState) getClusterState().getValue()).from == null) {
            return null;
        }
        return ((ClusterState) getClusterState().getValue()).getFromId();
    }

    public final String getToId() {
        if (getClusterState().getValue() == null) {
            return null;
        }
        if (((ClusterState) getClusterState().getValue()).to == null) {
            return null;
        }
        return ((ClusterState) getClusterState().getValue()).getToId();
    }

    /**
     * Returns the very object held by the LiveData (the assignments write its fields back onto
     * itself), so edits to the result change the stored state without notifying observers;
     * copySelection gives a separate object.
     */
    public final ClusterState getCurrentState() {
        ClusterState cluster = (ClusterState) getClusterState().getValue();
        cluster.from = ((ClusterState) getClusterState().getValue()).from;
        cluster.to = ((ClusterState) getClusterState().getValue()).to;
        return cluster;
    }

    /**
     * Caches IconResolver.getInstance() on first call.
     */
    public final IconResolver getIconResolver() {
        if (this.iconResolver == null) {
            this.iconResolver = IconResolver.getInstance();
        }
        return this.iconResolver;
    }

    public final MutableLiveData getServiceRepository() {
        if (this.serviceRepository == null) {
            this.serviceRepository = new MutableLiveData();
        }
        return this.serviceRepository;
    }

    public final String getLabel() {
        if (this.label == null) {
            this.label = "";
        }
        return this.label;
    }

    public final MigrationHelper getPayloadHolder() {
        if (this.payloadHolder == null) {
            // Created once per view model and shared by getPoiStore and getPoiRepository.
            this.payloadHolder = new MigrationHelper(16);
        }
        return this.payloadHolder;
    }

    /**
     * Builds a new RouteFinder over the repository's current value on each call, finds routes
     * between the two place ids and turns them into a Journey. Any exception, including a
     * NullPointerException from a null place, is printed and null is returned, so callers must
     * handle null.
     */
    public final Journey getRoute(Place place, Place place2) {
        Logger2.info("c", "getRoute called");
        try {
            return ConsentManager.createJourney(place, place2, new RouteFinder((ServiceRepository) getServiceRepository().getValue()).findRoutes(place.id, place2.id));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public final MutableLiveData getResults() {
        if (this.results == null) {
            this.results = new MutableLiveData();
        }
        return this.results;
    }

    public final MutableLiveData getDirection() {
        if (this.direction == null) {
            this.direction = new MutableLiveData();
        }
        return this.direction;
    }

    /**
     * Starts three loaders, each on its own single-thread executor with no order between them: the
     * first two get this model as callback and the third a ListenerAdapter wrapping it with the
     * context. Each getClass() call only forces a NullPointerException if the MapManager
     * user-agent instance is null, and each static MapManager instance is created on first use.
     */
    public final void loadNetwork(Context context) {
        MapManager.getUserAgentInstance().getClass();
        Logger2.debug("c", "loadNetwork " + MapManager.getMapVersion(context));

        MapManager.getUserAgentInstance().getClass();
        if (MapManager.legInstance == null) {
            MapManager.legInstance = new MapManager();
        }
        MapManager.legInstance.getClass();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
        executor.execute(new LoaderTask(24, context, this));
        // shutdown lets the queued task finish but accepts no more, so the executor thread ends
        // once the loader returns.
        executor.shutdown();

        MapManager.getUserAgentInstance().getClass();
        if (MapManager.fallbackInstance == null) {
            MapManager.fallbackInstance = new MapManager();
        }
        MapManager.fallbackInstance.getClass();
        ExecutorService executor1 = Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
        executor1.execute(new LoaderTask(18, context, this));
        executor1.shutdown();

        MapManager userAgentInstance = MapManager.getUserAgentInstance();
        app.callbacks.ListenerAdapter listener = new app.callbacks.ListenerAdapter(this, context);
        userAgentInstance.getClass();
        if (MapManager.indexedInstance == null) {
            MapManager.indexedInstance = new MapManager();
        }
        MapManager.indexedInstance.getClass();
        ExecutorService executor2 = Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
        executor2.execute(new LoaderTask(20, context, listener));
        executor2.shutdown();
    }

    /**
     * A null str leaves the factory's previous clusters untouched; a non-null one replaces the map
     * before parsing, so a JSONException leaves whatever keys were read so far. Each key whose
     * value is an array becomes a list of ClusterGroup built from code, mode and services; other
     * keys are skipped. Example: {"clusters":{"A":[{"code":"X","mode":"m"}],"B":5}} yields one
     * entry, A, with one group whose code is X.
     */
    public final void loadClusterData(String str) {
        if (this.markerIconFactory == null) {
            if (MarkerIconFactory.instance == null) {
                MarkerIconFactory.instance = new MarkerIconFactory(0);
            }
            this.markerIconFactory = MarkerIconFactory.instance;
        }
        MarkerIconFactory factory = this.markerIconFactory;
        factory.getClass();
        if (str != null) {
            Logger2.debug("o0", "Cluster Group data ".concat(str));
            factory.clusters = new HashMap<>();
            try {
                JSONObject clusters = new JSONObject(str).optJSONObject("clusters");
                if (clusters != null) {
                    Iterator<String> keys = clusters.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (clusters.opt(key) instanceof JSONArray) {
                            ArrayList list = new ArrayList<>();
                            JSONArray array = (JSONArray) clusters.opt(key);
                            for (int i = 0; i < array.length(); i++) {
                                String code = array.optJSONObject(i).optString("code");
                                JSONArray services = array.optJSONObject(i).optJSONArray("services");
                                String mode = array.optJSONObject(i).optString("mode");
                                ClusterGroup station = new ClusterGroup();
                                station.code = code;
                                station.mode = mode;
                                station.services = services;
                                list.add(station);
                            }
                            factory.clusters.put(key, list);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parsed object is kept in the holder only when it has a pois key; a null or unparsable
     * string keeps the previous value. poiLoaded is posted TRUE in every case, and postValue lets
     * this run off the main thread, so observers learn the load finished even when nothing was
     * stored.
     */
    public final void onPoiDataLoaded(String str) {
        Logger2.debug("c", "poi data loaded [" + str + "]");
        MigrationHelper holder = getPayloadHolder();
        holder.getClass();
        if (str != null) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("pois")) {
                    Logger2.debug((String) holder.primary, "poi data set");
                    holder.secondary = jSONObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.poiLoaded == null) {
            this.poiLoaded = new MutableLiveData(Boolean.FALSE);
        }
        this.poiLoaded.postValue(Boolean.TRUE);
    }

    /**
     * getString throws when secondary is missing, so nothing is changed in that case. The 2- and
     * 3-letter checks only pick what is logged; secondary is stored whatever its length.
     * translations is replaced only when present, so a reply without it keeps the earlier map.
     * Example: {"secondary":"de","translations":{"k":"v"}} sets secondary to de and translations
     * to {k=v}.
     */
    public final void loadTranslations(String str) {
        if (this.translationManager == null) {
            this.translationManager = TranslationManager.getInstance();
        }
        app.transit.model.TranslationManager manager = this.translationManager;
        manager.getClass();
        Logger2.debug("j", "translation start loading into memory ");
        if (str != null) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String str2 = jSONObject.getString("secondary");
                Logger2.debug("j", "secondary = ".concat(str2));
                if (str2 != null && str2.length() == 3) {
                    Logger2.debug("j", "3 digit secondary code is ".concat(str2));
                    Logger2.debug("j", "current locale is " + Locale.getDefault().getISO3Language());
                } else if (str2 != null && str2.length() == 2) {
                    Logger2.debug("j", "2 digit secondary code is ".concat(str2));
                    Logger2.debug("j", "current locale is " + Locale.getDefault().getLanguage());
                }
                manager.secondary = str2;
                if (jSONObject.has("translations")) {
                    Logger2.debug("j", "reading translations");
                    JSONObject jSONObject2 = jSONObject.getJSONObject("translations");
                    manager.translations = new HashMap<String, String>();
                    Iterator<String> keys = jSONObject2.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        manager.translations.put(next, jSONObject2.getString(next));
                    }
                } else {
                    Logger2.debug("j", "no translations provided");
                }
            } catch (Exception e) {
                Logger2.error("j", "exception reading translations");
                e.printStackTrace();
            }
        }
        Logger2.debug("j", "translation loaded into memory");
    }

    /**
     * With both ends set, the ends are swapped into a new state. Otherwise only the edited end
     * flips: FROM becomes TO, and TO or a still-unset direction becomes FROM.
     */
    public final void swapStations() {
        if (((ClusterState) getClusterState().getValue()).from != null && ((ClusterState) getClusterState().getValue()).to != null) {
            ClusterState cluster = new ClusterState();
            cluster.to = ((ClusterState) getClusterState().getValue()).from;
            cluster.from = ((ClusterState) getClusterState().getValue()).to;
            getClusterState().setValue(cluster);
            return;
        }
        if (getDirection().getValue() == RouteDirection.FROM) {
            getDirection().setValue(RouteDirection.TO);
        } else {
            getDirection().setValue(RouteDirection.FROM);
        }
    }

    //region The names screens use for the values above
    public MutableLiveData history = getResults();
    /**
     * Created on first call to getRouteResult; getJourney and getSelectedRoute return this same
     * object.
     */
    public MutableLiveData<Journey> routeResult;
    public MutableLiveData<Boolean> errorState;
    /** Place chosen in search, applied to the edited end once the search sheet has closed. */
    public Place pendingPlace;
    /** The station whose card is open. */
    public MutableLiveData fromStation;

    /** The network (ServiceRepository) once loaded. */
    @SuppressWarnings("unchecked")
    public final MutableLiveData<ServiceRepository> getRouteData() {
        return (MutableLiveData<ServiceRepository>) getServiceRepository();
    }

    /**
     * getRepository, getNetwork, getMapData and getServices return the same LiveData as
     * getRouteData. The generic casts are unchecked, so nothing verifies the stored value is a
     * ServiceRepository.
     */
    @SuppressWarnings("unchecked")
    public final MutableLiveData<ServiceRepository> getRepository() {
        return (MutableLiveData<ServiceRepository>) getServiceRepository();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ServiceRepository> getNetwork() {
        return (MutableLiveData<ServiceRepository>) getServiceRepository();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ServiceRepository> getMapData() {
        return (MutableLiveData<ServiceRepository>) getServiceRepository();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ServiceRepository> getServices() {
        return (MutableLiveData<ServiceRepository>) getServiceRepository();
    }

    /** The ends of the journey (ClusterState). */
    @SuppressWarnings("unchecked")
    public final MutableLiveData<ClusterState> getSelection() {
        return (MutableLiveData<ClusterState>) getClusterState();
    }

    /**
     * selection(), endpoints(), getEndpoints() and getRouteRequest() all return the clusterState
     * LiveData, not the separate selection field.
     */
    @SuppressWarnings("unchecked")
    public final MutableLiveData<ClusterState> selection() {
        return (MutableLiveData<ClusterState>) getClusterState();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ClusterState> endpoints() {
        return (MutableLiveData<ClusterState>) getClusterState();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ClusterState> getEndpoints() {
        return (MutableLiveData<ClusterState>) getClusterState();
    }

    @SuppressWarnings("unchecked")
    public final MutableLiveData<ClusterState> getRouteRequest() {
        return (MutableLiveData<ClusterState>) getClusterState();
    }

    /** The ends to publish next: a copy of the current ones, so that setting one end keeps the other. */
    public final ClusterState newRoutePoints() {
        return copySelection();
    }

    /**
     * A new state with the current ends, to change and publish without touching the live one.
     */
    public final ClusterState copySelection() {
        // A null stored state yields an empty copy instead of throwing. The ends and place are
        // copied as references, so the new state shares those objects with the current one.
        ClusterState current = (ClusterState) getClusterState().getValue();
        ClusterState copy = new ClusterState();
        if (current != null) {
            copy.from = current.from;
            copy.to = current.to;
            copy.place = current.place;
        }
        return copy;
    }

    /**
     * These six getters return getFromId or getToId unchanged, so they return null under the same
     * conditions.
     */
    public final String getFromName() {
        return getFromId();
    }

    public final String getToName() {
        return getToId();
    }

    public final String getFromStation() {
        return getFromId();
    }

    public final String getToStation() {
        return getToId();
    }

    public final String getOrigin() {
        return getFromId();
    }

    public final String getDestination() {
        return getToId();
    }

    /** The end being edited (RouteDirection). */
    public final MutableLiveData getEditDirection() {
        // Same LiveData as getDirection, whose value is null until something sets it.
        return getDirection();
    }

    public final MutableLiveData getSelectedDirection() {
        return getDirection();
    }

    /** The routes found between the ends (a list of Journey). */
    @SuppressWarnings("unchecked")
    public final MutableLiveData<ArrayList> getHistory() {
        // Same object as the history field, which is assigned getResults() when the view model is
        // constructed.
        return (MutableLiveData<ArrayList>) getResults();
    }

    /** The journey shown. */
    public final MutableLiveData<Journey> getRouteResult() {
        if (this.routeResult == null) {
            this.routeResult = new MutableLiveData<>();
        }
        return this.routeResult;
    }

    public final MutableLiveData<Journey> getJourney() {
        return getRouteResult();
    }

    public final MutableLiveData<Journey> getSelectedRoute() {
        return getRouteResult();
    }

    /**
     * May return null, as getRoute does on any exception.
     */
    public final Journey fetchRoute(Place from, Place to) {
        return getRoute(from, to);
    }

    /**
     * Only posts the route work; results arrive later on the main thread.
     */
    public final void requestRoutes() {
        calculateOfflineRoute();
    }

    public final void resetSelection() {
        resetRoute();
    }

    public final void swapDirection() {
        swapStations();
    }

    public final void clearSide(MainViewModel mainViewModel, RouteDirection direction) {
        clearStation(mainViewModel, direction);
    }

    public final void loadNetworkData(Context context) {
        loadNetwork(context);
    }

    /** Loads the network unless it is loaded already. */
    public final void refresh(Context context) {
        // Checks only the repository's current value, so a second call before that value is set
        // starts all three loaders again.
        if (getServiceRepository().getValue() == null) {
            loadNetwork(context);
        }
    }

    public final IconResolver getStationIndex() {
        return getIconResolver();
    }

    public final String getLanguage2() {
        // Returns the label, which is an empty string until something sets it.
        return getLabel();
    }

    /** The POI store. */
    public final MigrationHelper getPoiStore() {
        // Both POI getters return the single holder filled by onPoiDataLoaded.
        return getPayloadHolder();
    }

    public final MigrationHelper getPoiRepository() {
        return getPayloadHolder();
    }
    //endregion
}
