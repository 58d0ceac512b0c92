/*
 * Stand-in for BillingFlowParams of Play Billing (com.android.billingclient:billing), named by its
 * obfuscated name.
 */
package r;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    /** Whether extra parameters are sent. */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Obfuscated profile id. */
    public String c;
    public f_2 d;
    /** Product parameters (d_2). */
    public List e;
    /** Legacy SkuDetails entries. */
    public ArrayList f;
    /** Whether the offer is personalized. */
    public boolean g;
}
