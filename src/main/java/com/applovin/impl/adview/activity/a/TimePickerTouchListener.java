package com.applovin.impl.adview.activity.a;

import android.view.MotionEvent;
import android.view.View;

/**
 * App code under a library-like name: the time picker's touch handler (kind 3) keeps a drag on
 * the wheels from dragging the sheet around it.
 */
public final class TimePickerTouchListener implements View.OnTouchListener {
    public final int kind;

    public TimePickerTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        view.getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return false;
    }
}
