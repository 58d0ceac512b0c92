/*
 * Listens to an item's removal animation, hiding its text view while it runs and reporting the
 * removal's start and end to the RecyclerAnimator host.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RemoveFadeOutListener extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;
    public final RecyclerAnimator host;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final View textView;

    public RemoveFadeOutListener(TextView textView, View view, ViewPropertyAnimator viewPropertyAnimator, RecyclerView.ViewHolder viewHolder, RecyclerAnimator defaultItemAnimator) {
        this.host = defaultItemAnimator;
        this.holder = viewHolder;
        this.textView = textView;
        this.animator = viewPropertyAnimator;
        this.itemView = view;
    }

    /**
     * A cancelled animation shows the text view again right away, so it does not stay hidden.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.textView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animator.setListener(null);
        this.host.dispatchRemoveFinished(this.holder);
        // Alpha and translationY are reset so the item view is at full opacity in its own slot
        // when reused, and the text view is shown again.
        this.itemView.setAlpha(1.0f);
        this.itemView.setTranslationY(0.0f);
        this.textView.setVisibility(View.VISIBLE);
        // The holder leaves removingHolders before dispatchFinishedWhenDone runs.
        this.host.removingHolders.remove(this.holder);
        this.host.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.host.dispatchRemoveStarting(this.holder);
        this.textView.setVisibility(View.INVISIBLE);
    }
}
