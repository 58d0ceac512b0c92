package subscription;

import trial.FreeTrialSettings;

import uk.co.mxdata.madridmetro.R;

/**
 * The subscription products that the upsell screens offer.
 */
public final class SubscriptionProducts {
    /**
     * The annual subscription with its free-trial offer, as configured in the store. Only a product
     * the store lists under this id is offered.
     */
    public static final FreeTrialSettings freeTrial = new FreeTrialSettings("melvovio_annual", "annual", "free-trial");
    /** Label of the subscription shown under the app name. */
    public static final int subscriptionType = R.string.premium;

    private SubscriptionProducts() {
    }
}
