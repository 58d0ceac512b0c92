/*
 * Reports the start and end of an item's removal animation to the RecyclerAnimator host and
 * restores the view afterwards.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class RemoveFadeListener extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;
    public final RecyclerAnimator host;
    public final RecyclerView.ViewHolder holder;
    public final View view;

    public RemoveFadeListener(View view2, ViewPropertyAnimator viewPropertyAnimator, RecyclerView.ViewHolder viewHolder, RecyclerAnimator defaultItemAnimator) {
        this.host = defaultItemAnimator;
        this.holder = viewHolder;
        this.animator = viewPropertyAnimator;
        this.view = view2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the listener stops the view's reused animator from calling back here on its
        // next animation; alpha is reset to 1 so the view shows normally when reused.
        this.animator.setListener(null);
        this.view.setAlpha(1.0f);
        this.host.dispatchRemoveFinished(this.holder);
        // The holder leaves removingHolders before dispatchFinishedWhenDone runs, so that call
        // sees the list without it.
        this.host.removingHolders.remove(this.holder);
        this.host.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.host.dispatchRemoveStarting(this.holder);
    }
}
