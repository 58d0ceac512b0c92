/*
 * Reports one item's move animation to the RecyclerAnimator. The horizontal and vertical deltas
 * are kept so that a cancel resets only the axes that moved. On end it detaches itself, reports
 * the finish, removes the holder from the running moves and asks the animator whether all work is
 * done.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class MoveAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerAnimator dispatcher;
    public final int deltaX;
    public final int deltaY;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;

    public MoveAnimatorListener(RecyclerAnimator dispatcher, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY, ViewPropertyAnimator view_ani) {
        this.dispatcher = dispatcher;
        this.holder = holder;
        this.deltaX = deltaX;
        this.itemView = view;
        this.deltaY = deltaY;
        this.viewAnimator = view_ani;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Only an axis with a non-zero delta was shifted, so only that translation is cleared; for
        // example, deltaX 40 and deltaY 0 resets X alone.
        if (this.deltaX != 0) {
            this.itemView.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.itemView.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.viewAnimator.setListener(null);
        dispatcher.dispatchMoveFinished(this.holder);
        // Removal comes before dispatchFinishedWhenDone so this holder no longer counts as
        // running.
        dispatcher.moveAnimations.remove(this.holder);
        dispatcher.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dispatcher.dispatchMoveStarting(this.holder);
    }
}
