/*
 * Animates the home search field's side margins on each frame. It reads the field's current layout
 * params, moves the start and end margins together toward targetMargin, and sets the params back.
 * Setting them again makes the field lay out anew.
 */
package com.melvovio.isubway.app;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the side margins of the home search field to a target, as the search sheet slides.
 */
public final class WalkEndViewHolder extends Animation {
    public final HomeActivity activity;
    public final int targetMargin;
    public final int kind;

    public WalkEndViewHolder(HomeActivity activity, int targetMargin, int kind) {
        this.activity = activity;
        this.targetMargin = targetMargin;
        this.kind = kind;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.searchField.getLayoutParams();
        int start = params.getMarginStart();
        // Interpolates from the margin as it is now, not from its value when the animation began.
        // With 0 now, a target of 100 and time 0.5, this gives 50. At time 0.75 the next frame
        // then gives 87, not 75. At time 1 the margin lands on the target.
        int margin = (int) (start + (targetMargin - start) * interpolatedTime);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        activity.searchField.setLayoutParams(params);
    }

    /**
     * The field's size changes as its margins move, so the animation reports that it changes
     * bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
