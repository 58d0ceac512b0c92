package app.search;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.shortcuts.ShortcutSearchFragment;

/**
 * Re-applies the shortcut search header margin (kind 1) after each layout of its view.
 */
public final class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Fragment fragment;
    public final View view;
    public final int kind;

    public SearchLayoutListener(Fragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (!(fragment instanceof ShortcutSearchFragment) || !fragment.isAdded()) {
            return;
        }
        ShortcutSearchFragment search = (ShortcutSearchFragment) fragment;
        Integer margin = search.sharedViewModel.getTopMargin().getValue();
        // Only a changed margin is applied, so the relayout it causes ends here
        if (search.header != null && margin != null
                && ((ViewGroup.MarginLayoutParams) search.header.getLayoutParams()).topMargin != margin) {
            search.updateHeaderMargin();
        }
    }
}
