/*
 * Handles LiveData updates for a StationFragment and sends each one to a handler chosen by the
 * mode given at construction. The handlers cover slide offsets, a map-valued update that refreshes
 * the shortcut button and station display, sheet state changes, route data arrival, and departure
 * board JSON. The board handler groups the JSON events into Departure objects and attaches them to
 * DirectionGroups, taken either from an sdg_array or, without one, built by grouping and merging
 * on each departure's direction code. It then merges the groups into the fragment's
 * DepartureAdapter and restarts a 10-second refresh timer. Every handler reads and writes the
 * fragment's fields, views and view models directly, mostly without null checks.
 */
package app.departures;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

import ads.interstitial.RefreshTask;
import app.map.DisplayUtils;
import app.transit.model.Departure;
import app.transit.model.DirectionGroup;
import model.ServiceRepository;
import log.Logger2;

/**
 * Implements the raw Observer type, so onChanged receives Object and each branch casts it; a value
 * of the wrong type for the chosen mode fails with ClassCastException.
 */
public final class BoardObserver implements Observer
{
    /**
     * Chooses the branch in onChanged: 0 expects a Float offset, 1 a HashMap, 2 an Integer sheet
     * state, 3 a ServiceRepository, and any other number a JSONObject board or null, which is
     * ignored.
     */
    public final int mode;
    /**
     * The fragment whose fields, views and view models the branches read and update; the observer
     * keeps no other state of its own.
     */
    public final StationFragment fragment;

    public BoardObserver(StationFragment instance, int mode)
    {
        this.mode = mode;
        fragment = instance;
    }

    @Override
    public final void onChanged(Object param1)
    {
        StationFragment fragInstance = fragment;
        switch (this.mode)
        {
            case 0 ->
            {
                    fragInstance.onSlideOffset((float) ((Float) param1));
            }
            case 1 ->
            {
                HashMap<String, String> values = (HashMap<String, String>) param1;

                // The sheet counts as expanded only when its state LiveData holds a value equal to
                // STATE_EXPANDED, so an unset state gives the shortcut button its non-expanded
                // form.
                boolean expanded = fragInstance.mainViewModel.getSheetState().getValue() != null && ((Integer) fragInstance.mainViewModel.getSheetState().getValue()) == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
                fragInstance.updateShortcutButton(expanded);

                // Station icon and route state are refreshed on every such update, whatever the
                // sheet state.
                fragInstance.updateStationIcon();
                fragInstance.syncRouteState();

            }
            case 2 ->
            {
                    final Integer value = (Integer) param1;

                    final float sheetState = value;
                    // The Integer state is widened to float only for this comparison; for these
                    // small int constants the comparison stays exact.
                    if (sheetState == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
                    {
                        final ServiceRepository serviceRepository = fragInstance.routeViewModel.getRouteData().getValue();

                        Bundle bundle = new Bundle();
                        // Reaching the expanded state is reported as a "swipe" interaction with
                        // the station's identifier; stationInfoViewModel.station is read here
                        // without a check.
                        bundle.putString("interaction", "swipe");
                        bundle.putString("identifier", fragInstance.stationInfoViewModel.station.identifier);
                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards", bundle);
                        fragInstance.syncRouteState();

                        FragmentActivity activity = fragInstance.getActivity();
                        // Both branches refresh the status bar through DisplayUtils, and both skip
                        // it while getActivity() returns null, when the fragment has no activity.
                        if (activity != null)
                        {
                            fragInstance.getResources();

                            DisplayUtils.updateStatusBar(activity.getWindow());
                        }

                    } else
                    {
                        FragmentActivity activity = fragInstance.getActivity();
                        if (activity != null)
                        {
                            DisplayUtils.updateStatusBar(activity.getWindow());
                        }
                    }

                    // Reapplies the last known slide offset, so the views driven by it match the
                    // new state even when no slide callback follows the state change.
                    fragInstance.onSlideOffset((Float) fragInstance.mainViewModel.getSlideOffset().getValue());

                    // Here refreshIntervalSeconds holds the previous sheet state; it is read
                    // before being overwritten so that the transition can be detected.
                    final int secondValue = fragInstance.refreshIntervalSeconds;
                    fragInstance.refreshIntervalSeconds = value;

                    // Station data is reloaded only on a move out of STATE_HIDDEN: the previous
                    // value is hidden and the new one differs. Example: HIDDEN then COLLAPSED
                    // calls updateSelectedStation and observeStationData; COLLAPSED then EXPANDED
                    // does not, and neither does HIDDEN reported twice.
                    if (secondValue == BottomSheetBehavior.STATE_HIDDEN)
                    {
                        if (secondValue != fragInstance.refreshIntervalSeconds)
                        {

                            fragInstance.updateSelectedStation();
                            ServiceRepository serviceRepository = fragInstance.routeViewModel.getRouteData().getValue();


                            fragInstance.observeStationData();

                        }
                    }
            }

            case 3 ->
            {
                        final ServiceRepository station = (ServiceRepository) param1;
                        // Posts a ChangeViewHolder with argument 1 to the main thread's queue
                        // rather than running it now, so it executes after the current dispatch
                        // returns.
                        new Handler(Looper.getMainLooper()).post(new ChangeViewHolder(fragInstance, 1));
            }
            default ->
            {
                final JSONObject stationBoardRef = (JSONObject) param1;
                // A null board does nothing at all, not even the peek-height update at the end of
                // this branch.
                if (stationBoardRef == null)
                {
                } else
                {
                    // A lastRefreshTime of 0 means no earlier refresh is recorded, so no refresh
                    // event is logged. Otherwise the elapsed time is in whole seconds, truncated:
                    // 45,900 ms since the last refresh gives since = 45.
                    if (fragInstance.lastRefreshTime != 0L)
                    {
                        final long diff = (System.currentTimeMillis() - fragInstance.lastRefreshTime) / 1000L;
                        final Bundle bundle = new Bundle();
                        bundle.putLong("since", diff);
                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_Refresh", bundle);
                    }

                    Logger2.log("i", "onAvailableDeparturesUpdated");

                    // The loading shimmer is stopped and hidden for any non-null board, whether or
                    // not it contains departures.
                    fragInstance.departureShimmerContainer.stopShimmer();
                    fragInstance.departureShimmerContainer.setVisibility(View.GONE);
                    // Departures are shown only when the board has fboard_events and route data is
                    // already loaded; otherwise the else branch reports a failure.
                    if (stationBoardRef.has("fboard_events") && fragInstance.routeViewModel.getRouteData().getValue() != null)
                    {
                        Logger2.log("i", "onAvailableDeparturesUpdated has events");

                        this.fragment.departuresRecycler.setVisibility(View.VISIBLE);
                        this.fragment.routeSchematicFade.setVisibility(View.VISIBLE);
                        this.fragment.departureErrorLayout.setVisibility(View.GONE);
                        // While the sheet is expanded the line panel is hidden; in other states
                        // its visibility is left as it was.
                        if (this.fragment.mainViewModel != null && this.fragment.mainViewModel.getSheetState() != null && ((Integer) this.fragment.mainViewModel.getSheetState().getValue()) == BottomSheetBehavior.STATE_EXPANDED)
                        {
                            this.fragment.linePanel.setVisibility(View.GONE);
                        }
                        // PARSE BOARD
                        ArrayList<DirectionGroup> parsedSdgArray = null;

                        Logger2.log("c", "parseDeparturesFrom has events");

                        ArrayList<Departure> newDepartures = new ArrayList<>();

                        // The opt getters give null or an empty string for missing keys instead of
                        // throwing; missing events or services lead to the "no departures parsed"
                        // branch with an empty group list.
                        JSONArray fboardEvents = stationBoardRef.optJSONArray("fboard_events");
                        String stationBoardRequestTime = stationBoardRef.optString("fboard_request_time");
                        String stationBoardRequestDate = stationBoardRef.optString("fboard_request_date");
                        JSONArray servicesArray = stationBoardRef.optJSONArray("services");

                        if (fboardEvents != null && servicesArray != null)
                        {
                            Logger2.log("c", "parseDeparturesFrom number of available fboardEvents [" + fboardEvents.length() + "]");


                            for (int i = 0; i < fboardEvents.length(); i++)
                            {
                                // Events with neither an std nor an etd key are skipped and never
                                // become departures.
                                if (!fboardEvents.optJSONObject(i).has("std") && !fboardEvents.optJSONObject(i).has("etd"))
                                {
                                    continue;
                                }

                                boolean fboardEventFound = false;
                                // Each Departure is built from its event plus the board's request
                                // time and date strings, which are empty when absent.
                                Departure newDeparture = new Departure(fboardEvents.optJSONObject(i), stationBoardRequestTime, stationBoardRequestDate);
                                // Departures are keyed by sdg_code, service and departing_to. The
                                // first event with a key becomes a top-level entry in
                                // newDepartures, and each later event with that key is appended to
                                // that entry's departures list. A key is added only when no match
                                // exists, so at most one top-level entry matches. Example: three
                                // events for service A to X and one for B give two top-level
                                // departures, with A holding the two later A events.
                                for (Departure foundDeparture : newDepartures)
                                {
                                    if (foundDeparture.json.optString("sdg_code").equals(newDeparture.json.optString("sdg_code")))
                                    {
                                        if (foundDeparture.json.optString("service").equals(newDeparture.json.optString("service")))
                                        {
                                            if (foundDeparture.json.optString("departing_to").equals(newDeparture.json.optString("departing_to")))
                                            {
                                                foundDeparture.departures.add(newDeparture);
                                                fboardEventFound = true;
                                            }

                                        }
                                    }
                                }
                                if (!fboardEventFound)
                                {
                                    newDepartures.add(newDeparture);
                                }
                            }

                            Logger2.log("c", "parseDeparturesFrom number of available departures [" + newDepartures.size() + "]");

                            // With sdg_array the groups come straight from the board; without it
                            // the path below derives groups from each departure's own
                            // service_direction_group.
                            if (stationBoardRef.has("sdg_array"))
                            {
                                parsedSdgArray = new ArrayList<DirectionGroup>();
                                JSONArray jsonSdgArray = stationBoardRef.optJSONArray("sdg_array");

                                if (jsonSdgArray != null)
                                {
                                    for (int i = 0; i < jsonSdgArray.length(); i++)
                                    {
                                        JSONObject directionGroupRef = jsonSdgArray.optJSONObject(i);

                                        if (directionGroupRef != null)
                                        {
                                            // Every group shares the same services JSONArray from
                                            // the board.
                                            DirectionGroup directionGroup = new DirectionGroup(directionGroupRef);
                                            directionGroup.services = servicesArray;
                                            parsedSdgArray.add(directionGroup);
                                        }
                                    }

                                    // Only top-level departures are attached; same-key events
                                    // travel nested inside them. A departure joins each group
                                    // whose code equals its sdg_code and whose mode equals its
                                    // mode, so it can sit in several groups, and with no match it
                                    // is dropped.
                                    for (Departure departure : newDepartures)
                                    {
                                        for (DirectionGroup directionGroup : parsedSdgArray)
                                        {
                                            if (directionGroup.getCode().equals(departure.json.optString("sdg_code")) &&
                                                    directionGroup.getMode().equals(departure.json.optString("mode")))
                                            {
                                                directionGroup.departures.add(departure);
                                            }
                                        }
                                    }

                                    for (DirectionGroup directionGroup : parsedSdgArray)
                                    {
                                        // Each group's departures are ordered by
                                        // TransitSortComparator with argument 7, the same ordering
                                        // the merging path applies.
                                        directionGroup.departures.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(7));
                                    }
                                }

                                // If sdg_array is present but not an array, optJSONArray gives
                                // null, parsedSdgArray stays empty and the error state is shown
                                // below.
                                Logger2.log("c", "getDepearturesWithServiceArray departure groups [" + parsedSdgArray.size() + "]");
                            } else
                            {
                                Logger2.log("c", "parseDeparturesFrom number of available departures [" + newDepartures.size() + "]");


                                Logger2.logWarning("c", "getDeparturesWithMergedServiceArray RUNNING DEPRECATED DEPARTURE PARSER. UPDATE SPS TO USE SDG_ARRAY FORMAT");

                                ArrayList<DirectionGroup> mergedDirectionGroups = new ArrayList<>();
                                ArrayList<String> directionGroups = new ArrayList<>();


                                for (int i = 0; i < newDepartures.size(); i++)
                                {
                                    // The group key joins direction code and mode, such as "N
                                    // [metro]"; the first departure with a new key supplies the
                                    // group's JSON, and later ones with that key add nothing here.
                                    String directionCode = newDepartures.get(i).getServiceDirectionCode() + " [" + newDepartures.get(i).json.optString("mode") + "]";
                                    Logger2.log("c", "getDeparturesWithMergedServiceArray found group code [" + directionCode + "]");

                                    if (!directionGroups.isEmpty() && directionGroups.contains(directionCode))
                                    {
                                    } else
                                    {
                                        directionGroups.add(directionCode);
                                        Logger2.log("c", "getDeparturesWithMergedServiceArray add group [" + directionCode + "]");

                                        DirectionGroup directionGroup = new DirectionGroup(newDepartures.get(i).json.optJSONObject("service_direction_group"));
                                        directionGroup.services = servicesArray;
                                        mergedDirectionGroups.add(directionGroup);
                                    }
                                }

                                // Departures are matched by getServiceDirectionCode rather than
                                // sdg_code; as in the sdg_array path, one departure can join
                                // several groups.
                                for (Departure departure : newDepartures)
                                {
                                    for (DirectionGroup directionGroup : mergedDirectionGroups)
                                    {
                                        if (directionGroup.getCode().equals(departure.getServiceDirectionCode()) &&
                                                directionGroup.getMode().equals(departure.json.optString("mode")))
                                        {
                                            directionGroup.departures.add(departure);
                                        }
                                    }
                                }

                                Logger2.log("c", "getDeparturesWithMergedServiceArray departure groups [" + mergedDirectionGroups.size() + "]");
                                Logger2.log("c", "getDeparturesWithMergedServiceArray add departure data");

                                ArrayList<DirectionGroup> sortedGroups = null;
                                Logger2.log("c", "getDeparturesWithMergedServiceArray merge required");
                                try
                                {
                                    sortedGroups = new ArrayList<DirectionGroup>();
                                    for (DirectionGroup group : mergedDirectionGroups)
                                    {
                                        Logger2.log("c", "getDeparturesWithMergedServiceArray group dest [" + group.getDestination() + "]");
                                        Logger2.log("c", "getDeparturesWithMergedServiceArray group mode [" + group.getMode() + "]");


                                        ArrayList<Departure> departuresIterator = group.departures;
                                        // soeCode ends up as the last non-empty direction code
                                        // among the group's departures, or empty if there is none;
                                        // it is the key used for merging.
                                        String soeCode = "";
                                        for (Departure dep1 : departuresIterator)
                                        {
                                            Logger2.log("c", "getDeparturesWithMergedServiceArray dep [" + dep1.getServiceDirectionCode() + "]");
                                            // Departures with a null or empty direction code leave
                                            // soeCode unchanged.
                                            if (dep1.getServiceDirectionCode() != null && dep1.getServiceDirectionCode().length() > 0)
                                            {
                                                soeCode = dep1.getServiceDirectionCode();
                                            }
                                        }

                                        Logger2.log("c", "getDeparturesWithMergedServiceArray group direction [" + soeCode + "]");

                                        // The first group is always kept. Each later group is
                                        // compared only with kept groups that have departures, and
                                        // only with the first departure of each. The first kept
                                        // group with the same direction code and an equal mode
                                        // absorbs all of this group's departures, and this group
                                        // is dropped. Example: two groups both with soeCode "N"
                                        // and mode "metro" become one group holding both sets.
                                        if (sortedGroups.size() == 0)
                                        {
                                            sortedGroups.add(group);
                                            Logger2.log("c", "getDeparturesWithMergedServiceArray merged empty, add");
                                        } else
                                        {
                                            boolean merged = false;
                                            for (DirectionGroup existingGroup : sortedGroups)
                                            {
                                                // The merged flag stops a group's departures being
                                                // copied into more than one kept group.
                                                if (existingGroup.departures.size() > 0 && !merged)
                                                {
                                                    ArrayList<Departure> departures = existingGroup.departures;
                                                    if (soeCode.equals(departures.get(0).getServiceDirectionCode()) &&
                                                            group.getMode().equals(existingGroup.getMode()))
                                                    {
                                                        Logger2.log("c", "getDeparturesWithMergedServiceArray gtfs direction is same [" + soeCode + "]");
                                                        Logger2.log("c", "getDeparturesWithMergedServiceArray gtfs mode is same [" + group.getMode() + "]");
                                                        for (Departure dep : departuresIterator)
                                                        {
                                                            departures.add(dep);
                                                        }
                                                        merged = true;
                                                    }
                                                }
                                            }
                                            if (!merged)
                                            {
                                                sortedGroups.add(group);
                                                Logger2.log("c", "getDeparturesWithMergedServiceArray not merged, add [" + soeCode + "]");
                                            } else
                                            {
                                                Logger2.log("c", "getDeparturesWithMergedServiceArray already merged, skip [" + soeCode + "]");
                                            }
                                        }
                                    }

                                    for (DirectionGroup directionGroup : sortedGroups)
                                    {
                                        // Sorting runs after merging, so appended departures are
                                        // ordered together with the existing ones.
                                        directionGroup.departures.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(7));
                                    }
                                }
                                catch (Exception e)
                                {

                                    // If anything in the merge throws, the partly merged list is
                                    // discarded and the unmerged groups are used, so the board can
                                    // still show departures.
                                    e.printStackTrace();
                                    Logger2.logWarning("c", "getDeparturesWithMergedServiceArray ERROR. return all as safety");
                                    sortedGroups.clear();
                                    sortedGroups.addAll(mergedDirectionGroups);
                                }
                                Logger2.log("c", "getDeparturesWithMergedServiceArray merge done");

                                // Both paths leave their result in parsedSdgArray for the adapter
                                // update below.
                                parsedSdgArray = sortedGroups;
                            }
                        } else
                        {
                            Logger2.log("c", "parseDeparturesFrom no departures parsed");
                            // An empty list here makes departuresFound false, which leads to the
                            // error state.
                            parsedSdgArray = new ArrayList<>();
                        }
                        // END PARSE BOARD

                        boolean departuresFound = parsedSdgArray != null && parsedSdgArray.size() > 0;
                        if (departuresFound)
                        {
                            Logger2.log("i", "onAvailableDeparturesUpdated departures parsed");

                            // ADD DEPARTURE DATA: replace the adapter's groups, keeping existing ones that still match
                            DepartureAdapter adapter = fragInstance.departuresAdapter;
                            Logger2.log("c", "addDepartureData departure groups [" + parsedSdgArray.size() + "]");
                            ArrayList<DepartureGroupItem> groupItems = adapter.groups;
                            // With an existing list, items are updated in place so that matching
                            // groups keep their adapter entries; an empty adapter just receives
                            // every group.
                            if (groupItems.size() > 0)
                            {
                                Logger2.log("c", "addDepartureData replace");
                                ArrayList<DirectionGroup> addedGroups = new ArrayList<>();
                                for (DepartureGroupItem item : groupItems)
                                {
                                    // Setting departures to null marks every item as unmatched;
                                    // items still null after the matching pass are removed below.
                                    item.departures = null;
                                }
                                for (DirectionGroup directionGroup : parsedSdgArray)
                                {
                                    boolean replaced = false;
                                    for (DepartureGroupItem item : groupItems)
                                    {
                                        // An item matches when both its code and destination equal
                                        // the new group's. Only the first matching item receives
                                        // the fresh departures, and it keeps its old group object.
                                        // Example: an item with code N and destination X gets the
                                        // new N/X departures, while a new group with code S
                                        // becomes a new item.
                                        if (!replaced && item.group.getCode().equals(directionGroup.getCode()) &&
                                                item.group.getDestination().equals(directionGroup.getDestination()))
                                        {
                                            item.departures = directionGroup.departures;
                                            replaced = true;
                                        }
                                    }
                                    if (!replaced)
                                    {
                                        addedGroups.add(directionGroup);
                                    }
                                }
                                // Iterates over a copy, because removing from groupItems while
                                // iterating it directly would throw
                                // ConcurrentModificationException.
                                for (DepartureGroupItem item : new ArrayList<>(groupItems))
                                {
                                    if (item.departures == null)
                                    {
                                        groupItems.remove(item);
                                    }
                                }
                                if (addedGroups.size() > 0)
                                {
                                    for (DirectionGroup directionGroup : addedGroups)
                                    {
                                        groupItems.add(new DepartureGroupItem(directionGroup, directionGroup.departures));
                                    }
                                }
                            } else
                            {
                                Logger2.log("c", "addDepartureData add all");
                                for (DirectionGroup directionGroup : parsedSdgArray)
                                {
                                    groupItems.add(new DepartureGroupItem(directionGroup, directionGroup.departures));
                                }
                            }
                            for (DepartureGroupItem item : groupItems)
                            {
                                JSONObject groupJson = item.group.json;
                                Logger2.log("c", "addDepartureData pre item[" + item.group.getCode() + "] mode[" + item.group.getMode() + "] services["
                                        + (groupJson != null && groupJson.has("services") && groupJson.optJSONArray("services") != null
                                        ? groupJson.optJSONArray("services").length() : 0) + "]");
                            }
                            // The whole list is reordered with TransitSortComparator argument 11
                            // after additions, so new groups do not simply stay at the end; the
                            // log loops before and after record the order.
                            groupItems.sort(new com.applovin.exoplayer2.g.f.TransitSortComparator(11));
                            for (DepartureGroupItem item : groupItems)
                            {
                                JSONObject groupJson = item.group.json;
                                Logger2.log("c", "addDepartureData post item[" + item.group.getCode() + "] mode[" + item.group.getMode() + "] services["
                                        + (groupJson != null && groupJson.has("services") && groupJson.optJSONArray("services") != null
                                        ? groupJson.optJSONArray("services").length() : 0) + "]");
                            }
                            // Redraws every row, since items may have been changed, removed, added
                            // and reordered.
                            adapter.notifyDataSetChanged();

                            // The refresh button is shown, its animations stopped and its hint
                            // reset only when the board produced groups.
                            fragInstance.refreshButton.setVisibility(View.VISIBLE);
                            fragInstance.stopRefreshAnimations();
                            fragInstance.refreshButtonHint.setText(fragInstance.getString(R.string.departure_update_just_now));
                            Timer timer = fragInstance.refreshTimer;
                            // A cancelled TimerTask cannot be scheduled again, so the old task is
                            // cancelled and a new RefreshTask is created; purge drops cancelled
                            // tasks from the timer's queue. The new task first runs 10 s after
                            // this update and then every 10 s at a fixed rate.
                            if (fragInstance.boardRefreshTask != null)
                            {
                                fragInstance.boardRefreshTask.cancel();
                            }
                            timer.purge();
                            fragInstance.boardRefreshTask = new RefreshTask(fragInstance, 2);
                            timer.scheduleAtFixedRate(fragInstance.boardRefreshTask, 10000L, 10000L);
                        } else
                        {
                            Logger2.log("i", "onAvailableDeparturesUpdated no departures parsed");

                            // A board with events but no resulting groups shows the error state
                            // without sending the failure analytics event.
                            fragInstance.showErrorState(true);
                        }

                    } else
                    {
                        Logger2.log("i", "onAvailableDeparturesUpdated no departures in response");

                        LineEndViewHolder endStation = fragInstance.stationInfoViewModel;
                        // The failure is logged and the error state shown only when the station is
                        // known; otherwise only the shimmer change above takes effect.
                        if (endStation != null && endStation.station != null)
                        {

                            Bundle bundle = new Bundle();
                            bundle.putString("identifier", fragInstance.stationInfoViewModel.station.identifier);
                            Context context = fragInstance.getContext();
                            // is_online records whether DisplayUtils.isOnline judged the device
                            // connected at the time of the failure.
                            bundle.putBoolean("is_online", DisplayUtils.isOnline(context));
                            AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Boards_Failed", bundle);
                            fragInstance.showErrorState(true);
                        }
                    }

                    // Runs for any non-null board after the list and error views have changed, so
                    // the peek height follows the new content.
                    fragInstance.updatePeekHeight();
                }
            }
        }
    }
}
