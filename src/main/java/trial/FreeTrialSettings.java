package trial;

/**
 * The store product, base plan and offer that the free-trial upsell sells.
 */
public final class FreeTrialSettings {
    public final String sku;
    public final String basePlanId;
    public final String offerId;

    public FreeTrialSettings(String sku, String basePlanId, String offerId) {
        this.sku = sku;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
    }
}
