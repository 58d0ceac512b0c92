/*
 * Handles taps on the trial upsell. For kind 0, a tap that passes the owner's click guard logs the
 * offer's product, plan and offer ids. If the host fragment is attached, it gives a short
 * vibration and opens the purchase overlay. The overlay's scrim fades in with a
 * PurchaseLaunchListener holding the activity, product details and offer token, while the Lottie
 * animation loops under an OverlayListener. Other kinds only call dismissUpsell().
 */
package subscription;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bridge.dispatch.TrialOffer;

import billing.ProductDetails;

import app.map.DisplayUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.analytics.AnalyticsManager;

/**
 * Kind 0 starts the trial purchase; any other kind declines the trial and closes the upsell.
 */
public final class SubscriptionClickListener implements View.OnClickListener
{
    /**
     * Fixed at construction, so one listener instance always does the same action.
     */
    public final int kind;
    public final TrialUpsellPresenter owner;

    public SubscriptionClickListener(TrialUpsellPresenter owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.kind) {
            case 0 /* Start the trial purchase */:

                if ( view != null){
                    // The guard records the tap as soon as the check passes, before any other
                    // work. A tap with no trial offer still counts against the guard.
                    if (this.owner.clickGuard.isAllowed()) {
                        this.owner.clickGuard.record();
                        if (this.owner.trialOffer != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("product_id", (String) this.owner.trialOffer.sku);
                            bundle.putString("base_plan_id", (String) this.owner.trialOffer.basePlanId);
                            bundle.putString("offer_id", (String) this.owner.trialOffer.offerId);
                            AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Free_Trial", bundle);
                            Fragment fragment = this.owner.hostFragment;
                            // Nothing beyond the analytics event happens if the host fragment is
                            // gone or detached.
                            if (fragment != null && fragment.getActivity() != null && this.owner.trialOffer != null) {
                                Context context = view.getContext();
                                if (context != null) {
                                    // From API 31 the default vibrator comes from VibratorManager.
                                    // Older versions get the vibrator service directly. The
                                    // strings are the values of VIBRATOR_MANAGER_SERVICE and
                                    // VIBRATOR_SERVICE.
                                    Vibrator vibrator = Build.VERSION.SDK_INT >= 31
                                            ? ((VibratorManager) context.getSystemService("vibrator_manager")).getDefaultVibrator()
                                            : (Vibrator) context.getSystemService("vibrator");
                                    // A single 60 ms pulse at amplitude 50 of 255.
                                    vibrator.vibrate(VibrationEffect.createOneShot(60, 50));
                                }
                                AppLog.log("v", "startSubscriptionFlow [" + (String) this.owner.trialOffer.sku + "] ");
                                PurchaseOverlay overlay = this.owner.purchaseOverlay;
                                FragmentActivity activity = this.owner.hostFragment.getActivity();
                                TrialOffer offer = this.owner.trialOffer;
                                ProductDetails details = (ProductDetails) offer.productDetails;
                                String offerToken = (String) offer.offerToken;
                                // Fade the overlay in, then launch the purchase
                                overlay.scrim.setVisibility(View.VISIBLE);
                                // The scrim is reset to transparent before animating, so the fade
                                // always runs from 0 to 1 even if it was left visible.
                                overlay.scrim.setAlpha(0.0F);
                                overlay.scrim.animate().alpha(1.0F).setListener(new PurchaseLaunchListener(activity, details, offerToken)).start();
                                overlay.animation.setVisibility(View.VISIBLE);
                                overlay.statusView.setVisibility(View.VISIBLE);
                                LottieAnimationView animationView = overlay.animation;
                                // Kind 0 of OverlayListener is attached before playback starts, so
                                // it sees events from the first cycle.
                                OverlayListener overlayListener = new OverlayListener(overlay, 0);
                                animationView.addAnimatorListener(overlayListener);
                                // A repeat count of -1 loops forever. Only setting a finite count
                                // lets the animation end.
                                overlay.animation.setRepeatCount(-1);
                                overlay.animation.playAnimation();
                            }
                        }
                    }
                }
                break;
            default:
                // Any kind other than 0 declines the trial.
                this.owner.dismissUpsell();
        }
    }
}
