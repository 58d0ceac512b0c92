package app.search;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.AppHolder;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.app.SheetCallback;
import com.melvovio.view.BottomSheetBehaviour;

/**
 * Closes the search once the keyboard is down (kind 0): the navigator listens to the search sheet
 * and the sheet collapses; when it is down, the navigator leaves the search screen and applies the
 * pick.
 */
public final class CityPagerAdapter implements Runnable {
    public final SearchFragment fragment;
    public final int kind;

    public CityPagerAdapter(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (AppHolder.instance == null || !(AppHolder.instance.navigator instanceof FragmentNavigator)) {
            return;
        }
        FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
        BottomSheetBehaviour searchSheet = (BottomSheetBehaviour) navigator.searchSheetBehavior;
        if (!navigator.readyFlag) {
            navigator.readyFlag = true;
            searchSheet.callbacks.add(new SheetCallback(4, "searchClose", navigator));
        }
        searchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
