/*
 * Stand-in for ProductDetails of Play Billing (com.android.billingclient:billing), named by its
 * obfuscated name, with the fields that the code inlined from the library reads. Built from the real
 * ProductDetails of billing 7.1.1.
 */
package r;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 {
    /** The product as JSON (productId, type, title, name, description). */
    public final JSONObject b;
    /** Product id. */
    public final String c;
    /** Product type ("inapp" or "subs"). */
    public final String d;
    /** Title. */
    public final String e;
    /** Details token; empty when the store gave none. */
    public final String f;
    /** Serialized document id, or null. */
    public final String g;
    /** Subscription offers (m_2), or null for a one-time product. */
    public final List h;
    private final OneTimeOffer oneTimeOffer;

    public n_2(ProductDetails details) {
        this.c = details.getProductId();
        this.d = details.getProductType();
        this.e = details.getTitle();
        this.f = "";
        this.g = null;
        JSONObject json = new JSONObject();
        try {
            json.put("productId", c).put("type", d).put("title", e)
                    .put("name", details.getName()).put("description", details.getDescription());
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        this.b = json;
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null) {
            List<m_2> list = new ArrayList<>();
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                list.add(new m_2(offer));
            }
            this.h = list;
        } else {
            this.h = null;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        this.oneTimeOffer = oneTime != null ? new OneTimeOffer() : null;
    }

    /** The one-time purchase offer, or null for a subscription. */
    public final OneTimeOffer a() {
        return oneTimeOffer;
    }

    /** A one-time purchase offer: a holds its offer token, which the store does not hand out here. */
    public static final class OneTimeOffer {
        public final String a = null;
    }
}
