/*
 * Mirrors the new-holder listener for the old holder of an item change; the false flag sent with
 * each dispatch marks it as the old side. On end it clears the view's alpha and translation and
 * reports the finish. It then drops the holder from the change set before asking the animator
 * whether everything is done.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ChangeOldAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerAnimator dispatcher;
    public final ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeOldAnimatorListener(RecyclerAnimator dispatcher, ChangeInfo changeInfo, ViewPropertyAnimator view_ani, View view) {
        this.dispatcher = dispatcher;
        this.changeInfo = changeInfo;
        this.viewAnimator = view_ani;
        this.itemView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.viewAnimator.setListener(null);
        // Resetting here keeps a view that is reused from carrying the faded or shifted state of
        // the outgoing item.
        this.itemView.setAlpha(1.0f);
        this.itemView.setTranslationX(0.0f);
        this.itemView.setTranslationY(0.0f);
        dispatcher.dispatchChangeFinished(this.changeInfo.oldHolder, false);
        dispatcher.changeAnimations.remove(this.changeInfo.oldHolder);
        dispatcher.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dispatcher.dispatchChangeStarting(this.changeInfo.oldHolder, false);
    }
}
