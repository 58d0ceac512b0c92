/*
 * Keeps the text view and item view shown while an added item slides in, and reports the add's
 * start and finish to the RecyclerAnimator host, dropping the holder from its addingHolders list
 * when the animation ends.
 */
package app.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AddAnimatorListener2 extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;
    public final RecyclerAnimator host;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final View textView;

    public AddAnimatorListener2(TextView textView2, View view, ViewPropertyAnimator viewPropertyAnimator, RecyclerView.ViewHolder viewHolder, RecyclerAnimator defaultItemAnimator) {
        this.host = defaultItemAnimator;
        this.holder = viewHolder;
        this.textView = textView2;
        this.itemView = view;
        this.animator = viewPropertyAnimator;
    }

    /**
     * On cancel the item view is put back to full opacity and the text view is shown.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        this.itemView.setAlpha(1.0f);
        this.textView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.textView.setVisibility(View.VISIBLE);
        // The listener is cleared first because View.animate() hands back the same animator for
        // this view's later animations, which would otherwise call back here again.
        this.animator.setListener(null);
        this.host.dispatchAddFinished(this.holder);
        // The holder leaves addingHolders before dispatchFinishedWhenDone runs, so that call sees
        // the list without it.
        this.host.addingHolders.remove(this.holder);
        this.host.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.host.dispatchAddStarting(this.holder);
        this.textView.setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
    }
}
