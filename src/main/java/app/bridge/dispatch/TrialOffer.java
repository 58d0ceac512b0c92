package app.bridge.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder used in several roles, each reading its own fields: the free-trial offer of the upsell
 * (sku, basePlanId, offerId, productDetails, offerToken), a resolver context of the reflection
 * library (components, typeParameterResolver, annotations), and an ad SDK's event batch
 * (pendingEvents, helper, sender, offers).
 */
public final class TrialOffer {
    // Free-trial offer
    public Object sku;
    public Object basePlanId;
    public Object offerId;
    /** billing.ProductDetails of the trial product, or null when the store did not list it. */
    public Object productDetails;
    public Object offerToken;

    // Resolver context
    public Object components;
    public Object typeParameterResolver;
    public Object annotations;

    // Event batch
    public final List pendingEvents = new ArrayList();
    public final List offers = new ArrayList();
    public Object helper;
    public Object sender;

    public TrialOffer() {
    }

    public TrialOffer(Object components, Object typeParameterResolver, Object annotations) {
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
        this.annotations = annotations;
    }

    /**
     * The request body for a batch of events: {"events": [...]} in list order.
     */
    public final String buildPayload(Object helper, List events) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (Object event : events) {
            array.put(event);
        }
        return new JSONObject().put("events", array).toString();
    }
}
