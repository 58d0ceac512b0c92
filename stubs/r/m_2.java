/*
 * Stand-in for ProductDetails.SubscriptionOfferDetails of Play Billing
 * (com.android.billingclient:billing), named by its obfuscated name. The store stand-in (r.b, through
 * n_2) builds it with placeholder values.
 */
package r;


import java.util.List;

public final class m_2 {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    /** Pricing phases. */
    public final Phases d;

    m_2(String basePlanId, String offerId, String offerToken, List<l_2> phases) {
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.offerToken = offerToken;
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
