/*
 * Runs a countdown that ticks once a second and acts on its owner according to the type code. For
 * an InterstitialRefreshManager owner, the finish tries to show a blended interstitial through
 * CampaignManager, and each tick refreshes a debug countdown label. For an AdRefreshScheduler
 * owner, the finish triggers the scheduler's refresh. For an OnboardingPrivacyFragment owner, the
 * finish reveals the consent button and detaches its billing retry listener. The owner is held as
 * a plain Object and cast on each use, so the type code and the owner's class must match.
 */
package ads.interstitial;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.isubway.advertising.BlendedAdManager;
import log.Logger2;
import analytics.AnalyticsLogger;
import app.onboarding.OnboardingPrivacyFragment;
import subscription.BillingManager;
import com.melvovio.analytics.AnalyticsManager;

public final class AdCountdownTimer extends CountDownTimer {
    // 0: InterstitialRefreshManager owner, 1: AdRefreshScheduler owner, otherwise OnboardingPrivacyFragment owner
    public final int type;
    public final Object owner;

    /**
     * millisInFuture is the total duration. The fixed 1000 ms interval makes onTick fire about
     * once per second until that duration elapses.
     */
    public AdCountdownTimer(Object o, long millisInFuture, int type) {
        super(millisInFuture, 1000L);
        this.type = type;
        this.owner = o;
    }

    /**
     * Each branch reads the owner's state when the timer finishes, not when it was built, so
     * changes to the owner's activity or listener during the countdown are honoured.
     */
    @Override
    public final void onFinish() {
        InterstitialRefreshManager manager;
        switch (this.type) {
            case 0:
                AdDebugLog.debug("q", "interstitialCountDownTimer onFinish");
                AdDebugLog.info("q", "interstitialCountDownTimer onFinish");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Finish");
                manager = (InterstitialRefreshManager) this.owner;
                // The activity is held weakly and may have been collected. A missing activity or
                // listener only skips the show; the owner's timer field is still cleared below.
                if (manager.activity == null || manager.activity.get() == null || manager.listener == null) {
                    AdDebugLog.debug("q", "interstitialCountDownTimer skipped ad, null activity or listener");
                } else if (((FragmentActivity) manager.activity.get()).isDestroyed()) {
                    AdDebugLog.debug("q", "interstitialCountDownTimer skipped ad, destroyed activity");
                } else if (CampaignManager.getInstance().canShowInterstitial((Context) manager.activity.get())) {
                    AdDebugLog.debug("q", "interstitialCountDownTimer Show ad");
                    AdShowCallback showCallback = CampaignManager.getInstance().campaignListener;
                    // The campaign listener is cast to BlendedAdManager, so when set it must be
                    // that class. It is told that this show came from the timer trigger.
                    if (showCallback != null) {
                        showCallback = CampaignManager.getInstance().campaignListener;
                        ((BlendedAdManager) showCallback).showDebugInteraction(AdTrigger.TIMER);
                    }
                    Bundle params = new Bundle();
                    params.putString("trigger", "timer");
                    params.putString("type", "blended");
                    AnalyticsManager.getInstance().logEvent("Blended_Ads_Trigger", params);
                    AdDebugLog.info("q", "interstitialCountDownTimer showCampaignNow");
                    InterstitialRefreshManager.showCampaignNow(manager);
                }
                // Clearing the owner's field means later cancel calls on the manager find no
                // timer. This runs whether or not an ad was shown.
                if (manager.countdownTimer != null) {
                    manager.countdownTimer.cancel();
                    manager.countdownTimer = null;
                    return;
                }
                return;
            case 1:
                AdDebugLog.debug("h0", "interstitialCountDownTimer onFinish");
                AdDebugLog.info("h0", "interstitialCountDownTimer onFinish");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Finish");
                AdRefreshScheduler scheduler = (AdRefreshScheduler) this.owner;
                // This uses the same gating as case 0, with the scheduler's adService standing in
                // for the listener and without the CampaignManager check.
                if (scheduler.activityRef == null || scheduler.activityRef.get() == null || scheduler.adService == null) {
                    AdDebugLog.debug("h0", "interstitialCountDownTimer skipped ad, null activity or listener");
                } else if (((FragmentActivity) scheduler.activityRef.get()).isDestroyed()) {
                    AdDebugLog.debug("h0", "interstitialCountDownTimer skipped ad, destroyed activity");
                } else {
                    AdDebugLog.debug("h0", "interstitialCountDownTimer Show ad");
                    AdDebugLog.info("h0", "interstitialCountDownTimer Show ad");
                    scheduler.refreshNow();
                }
                // Unlike case 0, the scheduler's timer field is only cancelled, not set to null.
                if (scheduler.refreshTimer != null) {
                    scheduler.refreshTimer.cancel();
                    return;
                }
                return;
            default:
                // The onboarding path sits in a try, so a failure after the fragment is gone is
                // printed instead of escaping the timer callback.
                try {
                    Logger2.debug("d", "CountDownTimer finish");
                    // getContext is null once the fragment is detached, so the button is only made
                    // visible while it is attached. The billing listener is removed either way.
                    if (((OnboardingPrivacyFragment) this.owner).getContext() != null) {
                        ((OnboardingPrivacyFragment) this.owner).consentButton.setVisibility(View.VISIBLE);
                    }
                    BillingManager.getInstance().removeListener(((OnboardingPrivacyFragment) this.owner).retryAction);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Only type 0 owners react to ticks, by updating the blended ad debug label. Other types
     * ignore ticks.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        BlendedAdManager manager;
        switch (this.type) {
            case 0:
                if (CampaignManager.getInstance().campaignListener != null) {
                    AdShowCallback showCallback = CampaignManager.getInstance().campaignListener;
                    manager = (BlendedAdManager) showCallback;
                    // Every link in the chain is checked (listener, weak reference, view and its
                    // context), because the debug view may disappear while the timer runs.
                    if (manager.debugViewRef != null && manager.debugViewRef.get() != null && ((TextView) manager.debugViewRef.get()).getContext() != null) {
                        TextView debugView = (TextView) manager.debugViewRef.get();
                        // The debug flag is checked on every tick, so turning it off mid-countdown
                        // hides the label within about a second.
                        if (BlendedAdManager.isDebugEnabled(debugView.getContext())) {
                            debugView.setVisibility(View.VISIBLE);
                            // Integer division shows whole seconds; for example, 29500 ms left
                            // shows 29.
                            debugView.setText("Blended ad timer: " + (millisUntilFinished / 1000));
                            return;
                        }
                        debugView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
