package app.search;

import android.view.View;
import android.view.ViewTreeObserver;

import app.departures.StationFragment;

/**
 * Waits for the first layout of a screen's view (kind 2: the station card), then sizes its sheet
 * once.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final View view;
    public final int kind;

    public GlobalLayoutListener(Object owner, View view, int kind) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getHeight() == 0) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (owner instanceof StationFragment && ((StationFragment) owner).isAdded()) {
            ((StationFragment) owner).updatePeekHeight();
        }
    }
}
