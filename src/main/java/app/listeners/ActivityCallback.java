package app.listeners;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import keyboard.KeyboardHelperPopup;

/**
 * Measures the soft keyboard on each layout of the helper popup: the popup resizes to the space
 * the keyboard leaves, so the keyboard takes the rest of the screen height.
 */
public final class ActivityCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardHelperPopup popup;
    public final int kind;

    public ActivityCallback(KeyboardHelperPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        Point screenSize = new Point();
        popup.activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect visible = new Rect();
        popup.contentView.getWindowVisibleDisplayFrame(visible);
        int orientation = popup.activity.getResources().getConfiguration().orientation;
        int keyboardHeight = Math.max(0, screenSize.y - visible.bottom);
        if (popup.heightListener != null) {
            popup.heightListener.onKeyboardHeightChanged(keyboardHeight, orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2);
        }
    }
}
