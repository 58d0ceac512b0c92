package billing;

import java.util.List;

/**
 * A store product as the subscription screens see it: id, title and subscription offers, with the
 * store's own details that a purchase is launched with.
 */
public final class ProductDetails {
    public final String productId;
    public final String title;
    /** Subscription offers (SubscriptionOffer); empty for a one-time product. */
    public final List offerDetails;
    /** The store's details of the product. */
    public final r.n_2 playDetails;

    public ProductDetails(r.n_2 playDetails, List<SubscriptionOffer> offerDetails) {
        this.productId = playDetails.c;
        this.title = playDetails.e;
        this.offerDetails = offerDetails;
        this.playDetails = playDetails;
    }
}
