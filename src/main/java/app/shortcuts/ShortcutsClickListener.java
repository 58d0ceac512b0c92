package app.shortcuts;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

/**
 * The shortcuts screen header: 0 the edit button turns edit mode on or off, 1 the back button
 * leaves the screen.
 */
public final class ShortcutsClickListener implements View.OnClickListener {
    public final ShortcutsFragment fragment;
    public final int kind;

    public ShortcutsClickListener(ShortcutsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            boolean editing = Boolean.TRUE.equals(fragment.repository.getLoading().getValue());
            AnalyticsManager.getInstance().logEvent(editing ? "Shortcuts_Edit_Done" : "Shortcuts_Edit");
            fragment.repository.getLoading().setValue(!editing);
        } else {
            fragment.exitShortcuts();
        }
    }
}
