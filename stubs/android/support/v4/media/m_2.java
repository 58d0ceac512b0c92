/*
 * Stand-in for a Play Billing (com.android.billingclient:billing) class named by its obfuscated name,
 * in the roles the code gives it: the client's event logger (B for a failure, C for a success), the
 * builder of one product's purchase parameters (b_3 product details, c_4 offer token), and the
 * holder of an ad signal callback (b_3), where w() notes that no signal came.
 */
package android.support.v4.media;

import android.util.Log;

public final class m_2 {
    public Object b_3;
    public Object c_4;

    public m_2() {
    }

    /** Logs a billing failure event. */
    public final void B(Object event) {
        Log.w("BillingLogger", "failure " + event);
    }

    /** Logs a billing success event. */
    public final void C(Object event) {
        Log.d("BillingLogger", "success " + event);
    }

    /** Notes that no signal could be collected; the callback gets no token. */
    public final void w() {
        Log.w("BillingLogger", "no signal collected");
    }
}
