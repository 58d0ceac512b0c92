package billing;

/**
 * One offer of a subscription product: its base plan, the offer on it (null for the base plan
 * itself) and the token a purchase of it is launched with.
 */
public final class SubscriptionOffer {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;

    public SubscriptionOffer(String basePlanId, String offerId, String offerToken) {
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.offerToken = offerToken;
    }
}
