package app.shortcuts;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

/**
 * What the shortcut search follows, by kind: 0 the recents and 1 the filtered results redraw the
 * list, 2 the loaded stations filter again, 3 the keyboard height keeps the list clear of the
 * keyboard.
 */
public final class SearchObserver implements Observer<Object> {
    public final ShortcutSearchFragment fragment;
    public final int kind;

    public SearchObserver(ShortcutSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
            case 1:
                fragment.refreshResults();
                return;
            case 2:
                if (fragment.searchText != null) {
                    fragment.filterList();
                }
                return;
            default:
                if (fragment.resultList != null && value instanceof Integer) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragment.resultList.getLayoutParams();
                    params.bottomMargin = (Integer) value;
                    fragment.resultList.setLayoutParams(params);
                }
        }
    }
}
