/*
 * Reports the animation of the new holder in an item change. On start it reports that the change
 * is starting for that holder. On end it detaches itself, clears the view's alpha and translation,
 * reports the finish and removes the holder from the animator's change set. It then asks the
 * animator to check whether all animations are done.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ChangeNewAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerAnimator dispatcher;
    public final ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeNewAnimatorListener(RecyclerAnimator dispatcher, ChangeInfo changeInfo, ViewPropertyAnimator view_ani, View view) {
        this.dispatcher = dispatcher;
        this.changeInfo = changeInfo;
        this.viewAnimator = view_ani;
        this.itemView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.viewAnimator.setListener(null);
        // Alpha and translation go back to their rest values so a view that is reused shows no
        // leftover offset or transparency.
        this.itemView.setAlpha(1.0f);
        this.itemView.setTranslationX(0.0f);
        this.itemView.setTranslationY(0.0f);
        dispatcher.dispatchChangeFinished(this.changeInfo.newHolder, true);
        dispatcher.changeAnimations.remove(this.changeInfo.newHolder);
        dispatcher.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dispatcher.dispatchChangeStarting(this.changeInfo.newHolder, true);
    }
}
