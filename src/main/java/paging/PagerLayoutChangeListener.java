package paging;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.shortcuts.SwitchTaskRunnable;

import subscription.SubscriptionDialogFragment;

/**
 * Watches the subscription dialog's feature pager: when its height differs from the one its pages
 * were built for (the dialog's currentIndex), the pages are rebuilt once the layout pass is over.
 */
public final class PagerLayoutChangeListener implements View.OnLayoutChangeListener {
    public final Fragment fragment;
    public final int kind;

    public PagerLayoutChangeListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SubscriptionDialogFragment dialog = (SubscriptionDialogFragment) fragment;
        if (bottom - top != dialog.currentIndex) {
            view.post(new SwitchTaskRunnable(dialog, 5));
        }
    }
}
