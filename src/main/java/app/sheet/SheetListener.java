/*
 * Adapts Material's bottom-sheet callback so that subclasses implement a state method with its
 * arguments swapped; the final override forwards every state change to it.
 */
package app.sheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A Material sheet callback whose state method takes the state first.
 */
public abstract class SheetListener extends BottomSheetBehavior.BottomSheetCallback {
    public abstract void onStateChanged(int newState, View bottomSheet);

    @Override
    public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        onStateChanged(newState, bottomSheet);
    }
}
