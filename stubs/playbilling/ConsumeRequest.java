/*
 * Stand-in for AcknowledgePurchaseParams of Play Billing (com.android.billingclient:billing), under a
 * made-up name: the purchase token to acknowledge.
 */
package playbilling;

public final class ConsumeRequest {
    public String purchaseToken;

    public ConsumeRequest(int unused) {
    }

    public final String getPurchaseToken() {
        return purchaseToken;
    }
}
