/*
 * Routes taps in the shortcuts list: the home and work cards go to the adapter's listener for
 * editing, while the add row logs an analytics event and opens the shortcut search.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;

/**
 * Taps in the shortcuts list: 0 the home card, 1 the work card, 2 the add row.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final ShortcutAdapter adapter;
    public final int kind;

    public AdapterClickListener(ShortcutAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                adapter.listener.editShortcut(ShortcutType.HOME);
                return;
            case 1:
                adapter.listener.editShortcut(ShortcutType.WORK);
                return;
            // Any kind other than 0 or 1 takes this path; the SHORTCUT search type tells the
            // search that the pick becomes a further shortcut.
            default: {
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Add");
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARG_searchType", ShortcutType.SHORTCUT);
                ((FragmentNavigator) AppHolder.instance.navigator).showShortcutSearch(bundle);
            }
        }
    }
}
