package com.melvovio.isubway.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

/**
 * Back on the onboarding screen (kind 1): it steps back through the pages shown; on the first
 * page it leaves the app in the background, since onboarding has to be finished to go on.
 */
public final class RowItem extends OnBackPressedCallback {
    public final Activity activity;
    public final int kind;

    public RowItem(Activity activity, boolean enabled, int kind) {
        super(enabled);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        } else {
            activity.moveTaskToBack(true);
        }
    }
}
