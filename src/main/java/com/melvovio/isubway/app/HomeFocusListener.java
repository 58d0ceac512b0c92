/*
 * Shows the search hint and asks for the soft keyboard when the home search field gains focus, and
 * clears the hint when focus leaves.
 */
package com.melvovio.isubway.app;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import uk.co.mxdata.madridmetro.R;

public final class HomeFocusListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public HomeFocusListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        HomeActivity homeActivity = this.activity;
        if (hasFocus) {
            homeActivity.searchInput.setHint(homeActivity.getString(R.string.search_places));
            // getSystemService can return null, and the keyboard request is then skipped.
            InputMethodManager inputMethodManager = (InputMethodManager) homeActivity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(homeActivity.searchInput, 0);
            }
        } else {
            homeActivity.searchInput.setHint("");
        }
    }
}
