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
    /** While set, the user's drags move the sheet but don't hide it; hides asked for in code still do. */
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
        boolean hideable = lockHiding();
        boolean intercepted = super.onInterceptTouchEvent(parent, child, event);
        setHideableInternal(hideable);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
        boolean hideable = lockHiding();
        boolean handled = super.onTouchEvent(parent, child, event);
        setHideableInternal(hideable);
        return handled;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean hideable = lockHiding();
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        setHideableInternal(hideable);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int type) {
        boolean hideable = lockHiding();
        super.onStopNestedScroll(parent, child, target, type);
        setHideableInternal(hideable);
    }

    /** While swipe is locked, a drag can't take the sheet below its collapsed height; returns the hideable to restore. */
    private boolean lockHiding() {
        boolean hideable = isHideable();
        if (swipeLocked) {
            setHideableInternal(false);
        }
        return hideable;
    }
}
