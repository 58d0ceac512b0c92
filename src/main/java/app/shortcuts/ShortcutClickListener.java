/*
 * Handles taps on one shortcut row, with the mode choosing between deleting it and opening it.
 * Deletion removes the shortcut from stored and observed data and then from the adapter's list; a
 * plain tap either opens shortcut search to replace it, in edit mode, or routes to it through the
 * fragment. The adapter's listener must be a ShortcutsFragment, since both branches cast it.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import java.util.HashMap;

import app.AppHolder;
import util.ResultKt;
import log.Logger2;

public final class ShortcutClickListener implements View.OnClickListener {

    /**
     * 0 handles the delete control; any other value handles a tap on the row itself.
     */
    public final int mode;

    public final ShortcutAdapter adapter;

    public final Shortcut shortcut;

    public ShortcutClickListener(ShortcutAdapter adapter, Shortcut shortcut, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.shortcut = shortcut;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0: {
                ShortcutsFragment listener = (ShortcutsFragment) adapter.listener;
                if (listener.getContext() != null) {
                    ShortcutViewModel repository = listener.repository;
                    Context context3 = listener.getContext();
                    String clusterName = shortcut.cluster;
                    // Works on a fresh copy from storage, then both posts it to observers and
                    // saves it, so the screen and storage end up with the same map.
                    HashMap<String, Shortcut> shortcutsMap = ResultKt.loadShortcuts(context3);

                    shortcutsMap.remove(clusterName);

                    repository.getShortcutsMap(context3).postValue(shortcutsMap);

                    ResultKt.saveShortcuts(context3, shortcutsMap);

                    ShortcutAdapter adapter1 = listener.shortcutsAdapter;

                    // pos stays 0 when no row matches, so removal below runs only for a match past
                    // index 0; index 0 is the row that clearHomeOrWork refreshes.
                    int pos = 0;
                    for (int i = 0; i < adapter1.items.size(); i++) {
                        ListItem item = adapter1.items.get(i);
                        if (item instanceof Shortcut && ((Shortcut) item).cluster.equals(shortcut.cluster)) {
                            pos = i;
                            break;
                        }
                    }

                    // remove item
                    if (pos > 0) {
                        adapter1.items.remove(pos);
                        adapter1.notifyItemRemoved(pos);
                    }

                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut_Remove");
                }
                break;
            }
            default: {
                ShortcutsFragment listener = (ShortcutsFragment) adapter.listener;
                Logger2.log("r", "onClickedShortcuts [" + shortcut + "]");

                // True means edit mode, where a tap edits the shortcut instead of opening it.
                Boolean away = listener.repository.getLoading().getValue();
                if (away) {

                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARG_searchType", ShortcutType.SHORTCUT);
                    // Passing the existing key lets the search screen know which shortcut it
                    // replaces.
                    bundle.putString("ARG_existingCluster", shortcut.cluster);

                    ((FragmentNavigator) AppHolder.instance.navigator).showShortcutSearch(bundle);
                } else {
                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Shortcut");
                    listener.openShortcut(shortcut);
                }
                break;
            }
        }

    }
}
