/* Stand-in for a public class of the AppLovin SDK (com.applovin:applovin-sdk), called members only. No AppLovin SDK
 * runs here, so the calls do nothing. */
package com.applovin.impl.mediation;

import android.app.Activity;

public class MediationServiceImpl {
    public static void c(MediationServiceImpl service, com.applovin.impl.mediation.b.c_2 adapter, g_2 ad, Activity activity, com.applovin.impl.mediation.ads.a_2.a_3 listener) {
    }
}
