package subscription;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.shortcuts.SwitchTaskRunnable;

/**
 * Listens to the overlay's looping purchase animation. When it ends after a successful purchase,
 * the success layout and confetti are shown, and 2 s later the overlay closes the dialog.
 */
public final class OverlayListener extends AnimatorListenerAdapter {
    public static final long SUCCESS_DISPLAY_MS = 2000L;

    public final PurchaseOverlay overlay;
    public final int kind;

    public OverlayListener(PurchaseOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only a purchase confirmed as subscribed leads to the success screen; a failure hides the
        // overlay elsewhere.
        if (!overlay.pendingDismiss || overlay.animating) {
            return;
        }
        overlay.animating = true;
        overlay.statusView.setVisibility(View.GONE);
        overlay.animation.setVisibility(View.GONE);
        overlay.successLayout.setVisibility(View.VISIBLE);
        overlay.confettiAnimation.setVisibility(View.VISIBLE);
        overlay.confettiAnimation.playAnimation();
        overlay.handler.postDelayed(new SwitchTaskRunnable(overlay, 4), SUCCESS_DISPLAY_MS);
    }
}
