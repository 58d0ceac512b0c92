/*
 * Stand-in for ProductDetails of Play Billing (com.android.billingclient:billing), named by its
 * obfuscated name, with the fields that the code inlined from the library reads. The store stand-in
 * (r.b) builds it for any product id with placeholder values: a subscription has one offer, a free
 * trial followed by a yearly price; a one-time product has an offer with a placeholder token.
 */
package r;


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

    public n_2(String productId, String productType) {
        this.c = productId;
        this.d = productType;
        this.e = productId;
        this.f = "";
        this.g = null;
        JSONObject json = new JSONObject();
        try {
            json.put("productId", c).put("type", d).put("title", e).put("name", e).put("description", e);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        this.b = json;
        if ("subs".equals(productType)) {
            List<l_2> phases = new ArrayList<>();
            phases.add(new l_2("Free", "P1W"));
            phases.add(new l_2("\u20ac9.99", "P1Y"));
            List<m_2> list = new ArrayList<>();
            list.add(new m_2("annual", "free-trial", "offer-" + productId, phases));
            this.h = list;
            this.oneTimeOffer = null;
        } else {
            this.h = null;
            this.oneTimeOffer = new OneTimeOffer("offer-" + productId);
        }
    }

    /** The one-time purchase offer, or null for a subscription. */
    public final OneTimeOffer a() {
        return oneTimeOffer;
    }

    /** A one-time purchase offer: a holds its offer token. */
    public static final class OneTimeOffer {
        public final String a;

        OneTimeOffer(String a) {
            this.a = a;
        }
    }
}
