/*
 * Reports one item's add animation in a recycler view to the RecyclerAnimator that started it. On
 * start it announces the add. On end it detaches itself, reports the finish and removes the holder
 * from the animator's running adds, then lets the animator check whether every animation is over.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class AddAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerAnimator dispatcher;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;

    public AddAnimatorListener(View view, ViewPropertyAnimator view_ani, RecyclerView.ViewHolder holder, RecyclerAnimator dispatcher) {
        this.dispatcher = dispatcher;
        this.holder = holder;
        this.itemView = view;
        this.viewAnimator = view_ani;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Restores full opacity so an interrupted run does not leave the item partly transparent;
        // Animator still calls onAnimationEnd after a cancel, so the bookkeeping below runs as
        // well.
        this.itemView.setAlpha(1.0f);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.viewAnimator.setListener(null);
        dispatcher.dispatchAddFinished(this.holder);
        // The holder must leave addAnimations before dispatchFinishedWhenDone runs, or the
        // animator would still count it as running.
        dispatcher.addAnimations.remove(this.holder);
        dispatcher.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dispatcher.dispatchAddStarting(this.holder);
    }
}
