package subscription;

import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The overlay of the subscription dialog while a purchase runs: a scrim, a looping animation with
 * the app icon (statusView), and, once the purchase succeeded, a success layout with confetti. The
 * dialog fills in the views; dismissListener is the dialog that closes after a success.
 */
public final class PurchaseOverlay {
    public View scrim;
    public LottieAnimationView animation;
    public LottieAnimationView confettiAnimation;
    public View successLayout;
    public View statusView;
    public Handler handler;
    public PopupDismissListener dismissListener;
    /** True while the success animation plays. */
    public boolean animating;
    /** Set when the purchase succeeded: the looping animation ends and the success is shown. */
    public boolean pendingDismiss;

    /**
     * Back to the state before a purchase: nothing pending, the success views hidden and both
     * animations at their start.
     */
    public final void reset() {
        pendingDismiss = false;
        animating = false;
        if (successLayout != null) {
            successLayout.setVisibility(View.GONE);
        }
        if (confettiAnimation != null) {
            confettiAnimation.cancelAnimation();
            confettiAnimation.setProgress(0.0F);
            confettiAnimation.setVisibility(View.GONE);
        }
        if (animation != null) {
            animation.cancelAnimation();
            animation.setProgress(0.0F);
        }
        if (scrim != null) {
            scrim.setAlpha(0.0F);
        }
    }

    /**
     * Hides the overlay and stops its animations.
     */
    public final void hide() {
        animating = false;
        if (animation != null) {
            animation.removeAllAnimatorListeners();
            animation.cancelAnimation();
            animation.setVisibility(View.GONE);
        }
        if (confettiAnimation != null) {
            confettiAnimation.cancelAnimation();
            confettiAnimation.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (successLayout != null) {
            successLayout.setVisibility(View.GONE);
        }
        if (scrim != null) {
            scrim.animate().setListener(null).cancel();
            scrim.setVisibility(View.GONE);
        }
    }
}
