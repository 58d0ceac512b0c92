package com.melvovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import app.sheet.SheetCallbackAdapter;

/**
 * A BottomSheetBehavior that hands its events to a list of {@link BottomSheetCallback}s (through
 * one SheetCallbackAdapter) and tells a hide after a user drag apart from other hides.
 */
public class BottomSheetBehaviour extends BottomSheetBehavior<View> {
    // Variables
    public ArrayList<com.melvovio.view.BottomSheetCallback> callbacks = new ArrayList<>();
    public int lastState = STATE_COLLAPSED;
    public boolean userDragging = false;
    /** While set, touches on the sheet don't drag it. */
    public boolean swipeLocked = false;
    public boolean isStationSheet = false;

    public BottomSheetBehaviour() {
        super();
        addBottomSheetCallback(new SheetCallbackAdapter(this, 3));
    }

    public BottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBottomSheetCallback(new SheetCallbackAdapter(this, 3));
    }

    /**
     * Hides the sheet; force makes it hideable first.
     */
    public final void hide(boolean force) {
        if (force) {
            setHideable(true);
        }
        setState(STATE_HIDDEN);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
        return !swipeLocked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(parent, child, event);
    }
}
