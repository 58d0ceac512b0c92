/*
 * Tests purchase handling between this package's billing client and the subscription
 * BillingManager singleton that holds purchases and listeners. A recording PurchaseListener writes
 * each callback as a string into heard, so tests can check the order of callbacks as a list.
 * Purchases are signed with a freshly made RSA key: the client the application built rejects them,
 * while a client given the test's public key accepts them. unpaid clears the singleton's purchases
 * and removes the recorder after each test.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.listeners.DispatchRunnable;

import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import subscription.PurchaseListener;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Filled by recorder in callback order; onBillingSetup records nothing, so only update,
     * consume, cancel and error calls appear.
     */
    private final List<String> heard = new ArrayList<>();
    private final PurchaseListener recorder = new PurchaseListener() {
        public void onPurchaseError(int code) { heard.add("error " + code); }
        public void onBillingSetup() { }
        public void onConsumeFinished(boolean ok) { heard.add("consumed " + ok); }
        public void onUserCancelled() { heard.add("cancelled"); }
        public void onPurchasesUpdated() { heard.add("updated"); }
    };

    @After
    public void unpaid() {
        subscription.BillingManager.getInstance().purchases = new ArrayList();
        subscription.BillingManager.getInstance().removeListener(recorder);
    }

    private static r.i_2 result(int code) {
        r.i_2 result = new r.i_2();
        result.a = code;
        return result;
    }

    /** A store purchase signed in the test by the test's own key. */
    private static Purchase purchase(KeyPair keys, String product, int state, String token) throws Exception {
        // The JSON is built by hand from product, token and state. It is signed with SHA1withRSA
        // over its UTF-8 bytes and Base64-encoded without line breaks, the same encoding used for
        // the public key below.
        String json = "{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** The app's client keeps only purchases signed by its key, holds pending ones, reports cancel and errors. */
    @Test
    public void purchasesUpdatedKeepsSignedPurchasesOnly() throws Exception {
        subscription.BillingManager state = subscription.BillingManager.getInstance();
        state.addListener(recorder);
        // A new key pair on each run, so no signature can match the app's own key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Purchase annual = purchase(keys, "melvovio_annual", 1, "t1");

        // The client the application started checks against the app's own key: the test's signature fails.
        state.billingClient.e(result(0), Arrays.asList(annual));
        assertEquals(3, state.state);
        assertFalse(state.isSubscribed());

        // Built with the application client's listener, so its results reach the singleton; only
        // the public key differs.
        BillingManager client = new BillingManager(RuntimeEnvironment.getApplication(),
                state.billingClient.listener, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        client.e(result(0), Arrays.asList(annual, purchase(keys, "standard_monthly", 4, "t2")));
        // Of the two purchases, only the annual one with state 1 is kept; the monthly one with
        // state 4 is held back, which leaves one.
        assertEquals(1, client.purchases.size());
        assertTrue(state.isSubscribed());
        // The annual product maps to the "yearly" plan.
        assertEquals("yearly", state.getCurrentPlan());

        client.e(result(1), null);
        client.e(result(7), null);
        // The two "updated" entries come from the two calls with code 0; code 1 reaches listeners
        // as "cancelled" and code 7 as "error 7".
        assertEquals(Arrays.asList("updated", "updated", "cancelled", "error 7"), heard);
    }

    /** Consuming a purchase the store does not hold reports failure to the listeners. */
    @Test
    public void consumeOfUnheldPurchaseReportsFailure() {
        subscription.BillingManager state = subscription.BillingManager.getInstance();
        state.addListener(recorder);
        BillingManager client = state.billingClient;
        // Runs on the test thread with token t1, which the store does not hold; idleUntil waits
        // until the failed consume reaches the recorder.
        new DispatchRunnable(client, "t1", new PurchaseResponseListener(client), 1).run();
        testing.App.idleUntil(() -> heard.contains("consumed false"));
        assertTrue(heard.contains("consumed false"));
    }
}
