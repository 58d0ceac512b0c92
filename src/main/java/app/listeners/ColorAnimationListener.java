package app.listeners;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Applies an animated colour to a view: kind 2 to a card's background, others to the view's
 * background.
 */
public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;
    public final ValueAnimator animator;

    public ColorAnimationListener(int kind, View view, ValueAnimator animator) {
        this.kind = kind;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int colour = (Integer) animator.getAnimatedValue();
        if (kind == 2 && view instanceof CardView) {
            ((CardView) view).setCardBackgroundColor(colour);
        } else {
            view.setBackgroundColor(colour);
        }
    }
}
