/*
 * Kind 2 uses only the second and third slots, a group item and its header holder; any other kind
 * treats the three slots as the debug fragment and its city and version fields. Install outcomes
 * come back through the IntermediateItem callbacks and end as a short toast.
 */
package com.applovin.impl.adview.activity.b;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.about.DebugFragment;
import app.departures.DepartureAdapter;
import app.departures.DepartureGroupItem;
import app.departures.DepartureHeaderViewHolder;
import app.map.bridge.BundleManager;
import app.map.bridge.IntermediateItem;

/**
 * App code under a library-like name, by kind: 1 installs the city map version typed in the
 * debug panel (city and version fields), 2 folds or unfolds a departures group.
 */
public final class InstallOrFoldClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public InstallOrFoldClickListener(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            DepartureGroupItem groupItem = (DepartureGroupItem) second;
            // The flag is flipped before the adapter call, so setGroupExpanded receives the new
            // state.
            groupItem.expanded = !groupItem.expanded;
            DepartureAdapter.setGroupExpanded(groupItem, (DepartureHeaderViewHolder) third, true);
            return;
        }
        DebugFragment fragment = (DebugFragment) first;
        String city = ((EditText) second).getText().toString().trim();
        String version = ((EditText) third).getText().toString().trim();
        // Blank input after trimming, or a fragment no longer attached to a context, leaves the
        // install unstarted and shows nothing.
        if (fragment.getContext() == null || city.length() == 0 || version.length() == 0) {
            return;
        }
        BundleManager.installVersion(fragment.getContext(), city, version, new IntermediateItem() {
            @Override
            public void onMapRevertComplete() {
                report(fragment, "installed " + city + " " + version);
            }

            @Override
            public void onMapRevertFailed(String reason) {
                report(fragment, "install failed: " + reason);
            }
        });
    }

    /**
     * The toast is posted to the UI thread, whichever thread the callback comes on, and is dropped
     * when the fragment has lost its activity.
     */
    private static void report(DebugFragment fragment, String text) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
