package app.about;

import android.view.ViewTreeObserver;

/**
 * Keeps the About back and menu buttons in place while the screen scrolls.
 */
public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final AboutFragment fragment;

    public ScrollChangedListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        fragment.updateButtonPositions();
    }
}
