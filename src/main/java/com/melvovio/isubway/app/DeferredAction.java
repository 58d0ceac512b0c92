/*
 * A Runnable that performs one of four deferred UI steps chosen by an integer code, casting its
 * target to the type that code expects. Code 0 shows the keyboard observer's provider over the
 * content root and makes the observer its height listener. Code 1 removes ads for subscribers or
 * resumes them for others. Code 2 plays a Lottie animation, and any other code finishes the splash
 * icon animation. SplashController posts code 3 after a delay and code 0 through the keyboard
 * observer's handler.
 */
package com.melvovio.isubway.app;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;

import app.about.BillingListener;
import log.Logger2;
import subscription.BillingManager;

public final class DeferredAction implements Runnable {
    /**
     * Selects the switch branch; target must be the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int action;
    public final Object target;

    public DeferredAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                // setKeyboardObserver
                KeyboardObserverLegacy that = (KeyboardObserverLegacy) target;
                if (!that.keyboardProvider.isShowing()) {
                    // A root without a window token is not attached to a window yet, so the
                    // provider is shown only once it is attached and not already showing.
                    if (that.keyboardProvider.contentRoot.getWindowToken() != null) {
                        that.keyboardProvider.setBackgroundDrawable(new ColorDrawable(0));
                        that.keyboardProvider.showAtLocation(that.keyboardProvider.contentRoot, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
                // The listener is set even when the provider was not shown in this run.
                that.keyboardProvider.heightListener = that;
            }
            case 1 -> {
                if (BillingManager.getInstance().isSubscribed()) {
                    AdManager.removeAds();
                    app.map.DisplayUtils.applyWindowFlags(((HomeActivity) ((BillingListener) target).definedformethod).getWindow());
                } else {
                    // Ads resume only for non-subscribers and only while interstitials are not blocked.
                    if (!((HomeActivity) ((BillingListener) target).definedformethod).interstitialBlocked) {
                        BlendedAdManager.unPauseAds(((HomeActivity) ((BillingListener) target).definedformethod));
                    }
                }
            }
            case 2 -> {
                ((LottieAnimationView) target).playAnimation();
            }
            // Code 3 from SplashController lands here, as does any other unknown code, which is
            // then cast to SplashController.
            default -> {
                // completeIconAnimationToEnd
                SplashController that = (SplashController) target;
                Logger2.info("w", "completeIconAnimationToEnd onboarding?[" + that.onboardingActive + "]");
                // Set before playing, so later tryStartIconAnimation calls schedule nothing and
                // continueLaunch fades out straight away.
                that.animationDone = true;
                LottieAnimationView iconView = that.iconView;
                iconView.playAnimation();
                if (!that.onboardingActive) {
                    that.fadeOutBackground();
                }
            }
        }
    }
}
