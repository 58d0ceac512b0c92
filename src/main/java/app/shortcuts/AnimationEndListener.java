package app.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the official maps panel animation: 0 it has slid away and stays gone, 1 it is back in
 * place.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final ShortcutsFragment fragment;
    public final int kind;

    public AnimationEndListener(ShortcutsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.remoteMapsLayout == null) {
            return;
        }
        if (kind == 0) {
            fragment.remoteMapsLayout.setVisibility(View.GONE);
        } else {
            fragment.remoteMapsLayout.setVisibility(View.VISIBLE);
            fragment.remoteMapsLayout.setTranslationY(0);
        }
    }
}
