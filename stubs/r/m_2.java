/*
 * Stand-in for ProductDetails.SubscriptionOfferDetails of Play Billing
 * (com.android.billingclient:billing), named by its obfuscated name. Built from the real offer.
 */
package r;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public final class m_2 {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    /** Pricing phases. */
    public final Phases d;

    m_2(ProductDetails.SubscriptionOfferDetails offer) {
        this.basePlanId = offer.getBasePlanId();
        this.offerId = offer.getOfferId();
        this.offerToken = offer.getOfferToken();
        List<l_2> phases = new ArrayList<>();
        for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
            phases.add(new l_2(phase.getFormattedPrice(), phase.getBillingPeriod()));
        }
        this.d = new Phases(phases);
    }

    /** The pricing phases of an offer, in order (a). */
    public static final class Phases {
        public final List a;

        Phases(List a) {
            this.a = a;
        }
    }
}
