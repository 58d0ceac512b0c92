/*
 * Drives the free-trial offer inside the subscription dialog. It receives product details, finds
 * the free-trial product, picks the matching subscription offer and keeps its token in trialOffer,
 * then posts UI work to the activity's main thread. dismissUpsell proceeds only while its
 * ProductObserver reports active, deactivates it, records the view, marks onboarding to skip the
 * trial, trims the "_Free" entry-point suffix and closes the dialog. showPurchaseFailure restores
 * the buttons, schedules a shake and optionally logs a failure event. The view fields are assigned
 * by SubscriptionDialogFragment2.onViewCreated before the product query is sent, and the methods
 * here dereference them.
 */
package subscription;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.map.DisplayUtils;
import billing.ProductDetails;
import billing.SubscriptionOffer;
import app.callbacks.PurchaseSessionTask;
import app.bridge.dispatch.TrialOffer;
import ads.interstitial.DispatchTask;
import lifecycle.ProductObserver;
import app.shortcuts.SwitchTaskRunnable;
import trial.FreeTrialSettings;

import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.isubway.app.HomeAppState;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.mxdata.madridmetro.R;
import com.melvovio.analytics.AnalyticsManager;

public final class TrialUpsellPresenter implements PurchaseFlow, IapListener {

    public static final int DEFAULT_MODE = 0;
    public SubscriptionDialogFragment hostFragment;
    public ProductObserver viewLifecycleHelper;
    public TextView trialPriceText;
    public View trialUpgradeButton;
    public TextView trialUpgradeNowText;
    /**
     * Stays null until onSubscriptionsReceived gets a non-empty list, and is replaced with a new
     * object on each such call.
     */
    public TrialOffer trialOffer;
    public TextView trialPeriodText;
    public View trialDeclineButton;
    public PurchaseOverlay purchaseOverlay;
    public View freeTrialOneTimeOffer;
    /** Ignores taps on the trial button that follow a counted tap within a second. */
    public final ClickGuard clickGuard = new ClickGuard();

    @Override
    public final void onPurchaseDismissed() {
        // Restores the buttons and the shake without logging any analytics event.
        showPurchaseFailure(false, false);
    }

    public final void dismissUpsell() {

        // The observer is deactivated before the rest of the method runs, and nothing below
        // happens while it reports inactive.
        if (!viewLifecycleHelper.isActive()) {
            return;
        } else {
            viewLifecycleHelper.deactivate();
        }

        if (hostFragment != null && hostFragment.getContext() != null) {
            // Stamps the last-view time, which restarts the timed upsell interval.
            SubscriptionUpsellHelper.getInstance().saveUserSeenSubscriptionPages(hostFragment.getContext());
            HomeAppState appstate = (HomeAppState) RouteLeg.current.appState;
            if (appstate != null) {
                OnboardingManager.getInstance().skipFreeTrial = true;
            }

            // entryPoint is dereferenced, so it must already be set, as both upsell paths do.
            // "Timed_Upsell_Free" becomes "Timed_Upsell". A value that contains "Free" without the
            // underscore passes through unchanged.
            if (BillingManager.getInstance().entryPoint.contains("Free")) {
                BillingManager billingManager = BillingManager.getInstance();
                String entryPoint = BillingManager.getInstance().entryPoint.replace("_Free", "");
                billingManager.entryPoint = entryPoint;
            }
        }

        AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Free_Ads");

        app.callbacks.BillingManager m_billingClientWrapper = BillingManager.getInstance().billingClient;
        // The task is queued only when a client wrapper exists and reports connected.
        if (m_billingClientWrapper != null && m_billingClientWrapper.connected) {
            m_billingClientWrapper.runWhenConnected(new PurchaseSessionTask(m_billingClientWrapper, 1));
        }

        // The dialog is dismissed only when a host fragment is still attached and its dialog
        // exists.
        if (hostFragment != null && hostFragment.getDialog() != null) {
            hostFragment.getDialog().dismiss();
        }
    }

    /**
     * Lets a tap through when none was recorded in the last second.
     */
    public static final class ClickGuard {
        private static final long WINDOW_MS = 1000L;
        /**
         * Holds the time of the last recorded tap in SystemClock.elapsedRealtime milliseconds.
         * isAllowed does not record on its own, so callers pair it with record. With a tap
         * recorded at 5000, a tap at 5600 is refused and one at 6000 is allowed.
         */
        private long lastClick;

        public boolean isAllowed() {
            return android.os.SystemClock.elapsedRealtime() - lastClick >= WINDOW_MS;
        }

        public void record() {
            lastClick = android.os.SystemClock.elapsedRealtime();
        }
    }

    // SKU details received. Store the free trial offer for later.

    @Override
    public final void onSubscriptionsReceived(ArrayList productDetailsList) {
        AppLog.debug("v", "onSubscriptionsReceivedFromBillingManager free trial count[" + productDetailsList.size() + "]");

        FreeTrialSettings freeTrialSettingsInfo = SubscriptionProducts.freeTrial;

        // An empty list leaves trialOffer as it was, possibly null, and only logs an error.
        if (productDetailsList.size() > 0) {
            trialOffer = new TrialOffer();
            trialOffer.sku = (String) freeTrialSettingsInfo.sku;
            trialOffer.basePlanId = (String) freeTrialSettingsInfo.basePlanId;
            trialOffer.offerId = (String) freeTrialSettingsInfo.offerId;

            String skuName = (String) trialOffer.sku;

            // Takes the first product whose productId equals the configured SKU. A null SKU
            // matches nothing, which leaves productDetails null.
            ProductDetails trialProductDetails = null;
            Iterator iterator = productDetailsList.iterator();
            while (iterator.hasNext()) {
                ProductDetails details = (ProductDetails) iterator.next();
                if (skuName != null && skuName.equals(details.productId)) {
                    trialProductDetails = details;
                    break;
                }
            }

            trialOffer.productDetails = trialProductDetails;

            AppLog.debug("v", "onSubscriptionsReceivedFromBillingManager trialProductDetails [" + trialOffer.sku
                        + "] [" + trialOffer.basePlanId + "] [" + trialOffer.offerId
                        + "]");

            // Offer selection runs only when the product was found and a base plan is configured.
            // Otherwise offerToken stays unset on the new TrialOffer.
            if (trialOffer.productDetails != null && trialOffer.basePlanId != null) {
                AppLog.debug("v", "onSubscriptionsReceivedFromBillingManager check [" + ((ProductDetails) trialOffer.productDetails).productId + "]");
                ProductDetails productDetails = (ProductDetails) trialOffer.productDetails;
                String basePlanId = (String) trialOffer.basePlanId;
                String offerId = (String) trialOffer.offerId;
                AppLog.debug("getSubscriptionPlanFor", "sku[" + productDetails.productId + "] base[" + basePlanId + "] offer[" + offerId + "]");
                List matchingPlans = null;
                ArrayList<SubscriptionOffer> plans = new ArrayList<>();
                List offers = productDetails.offerDetails;
                if (offers != null && offers.size() > 0) {
                    // prefer base plan with offer, then base plan without offer, then any base plan match, else the first plan
                    findPlan:
                    {
                        for (Object item : offers) {
                            SubscriptionOffer offer = (SubscriptionOffer) item;
                            if (basePlanId != null && offerId != null && basePlanId.equals(offer.basePlanId)
                                    && offerId.equals(offer.offerId)) {
                                AppLog.debug("getSubscriptionPlanFor", "match with offer");
                                plans.add(offer);
                                break findPlan;
                            }
                        }
                        for (Object item : offers) {
                            SubscriptionOffer offer = (SubscriptionOffer) item;
                            if (basePlanId != null && offerId == null && basePlanId.equals(offer.basePlanId)
                                    && offer.offerId == null) {
                                AppLog.debug("getSubscriptionPlanFor", "match without offer");
                                plans.add(offer);
                                break findPlan;
                            }
                        }
                        // Accepts any offer on the configured base plan, whatever its offer id,
                        // such as when the configured offer is not listed.
                        for (Object item : offers) {
                            SubscriptionOffer offer = (SubscriptionOffer) item;
                            if (basePlanId != null && basePlanId.equals(offer.basePlanId)) {
                                AppLog.debug("getSubscriptionPlanFor", "match fallback");
                                plans.add(offer);
                                break findPlan;
                            }
                        }
                        AppLog.debug("getSubscriptionPlanFor", "match legacy");
                        // The last resort takes the first offer even when its base plan differs
                        // from the configured one.
                        plans.add((SubscriptionOffer) offers.get(0));
                    }
                    matchingPlans = plans;
                }
                if (matchingPlans != null && !matchingPlans.isEmpty()) {
                    SubscriptionOffer plan = (SubscriptionOffer) matchingPlans.get(0);
                    if (plan != null) {
                        trialOffer.offerToken = plan.offerToken;
                    }
                }
            }

            AppLog.debug("v", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + trialOffer.sku);

        } else {
            if (!AppLog.silent) {
                Log.e("v", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
            }
            AppLog.record("v", "e", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
        }

        if (hostFragment != null && hostFragment.getActivity() != null) {
            // runOnUiThread posts the task to the main thread, or runs it at once if this call is
            // already there.
            hostFragment.getActivity().runOnUiThread(new SwitchTaskRunnable(this, 6));
        }
    }

    public final void showPurchaseFailure(boolean reportFailure, boolean cancelled) {
        // Both buttons are shown again so the user can retry or decline.
        this.trialUpgradeButton.setVisibility(View.VISIBLE);
        this.trialDeclineButton.setVisibility(View.VISIBLE);

        try {
            // The shake is loaded now and handed to a task posted 500 ms later. A load failure is
            // caught and printed, so the buttons stay visible either way.
            Animation shake = AnimationUtils.loadAnimation(
                    this.trialUpgradeButton.getContext(), R.anim.subscription_fail_shake);
            this.trialUpgradeButton.postDelayed(new DispatchTask(15,
                    this, shake), 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reportFailure) {
            // The logged event carries a fixed product label and whether the purchase was
            // cancelled.
            Bundle bundle = new Bundle();
            bundle.putString("product", "12M_FT");
            bundle.putBoolean("cancelled", cancelled);
            AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_SubFail", bundle);
        }

    }
}
