package com.melvovio.view;

import android.view.View;

/**
 * A listener of a {@link BottomSheetBehaviour}, named by its tag in the log.
 */
public abstract class BottomSheetCallback {
    public String tag;

    public abstract void onStateChanged(int newState, View bottomSheet);

    public abstract void onSlide(View bottomSheet, float slideOffset);

    /**
     * The user dragged the sheet down until it hid.
     */
    public void onUserDismissed() {
    }
}
