/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads.internal.load;

import net.RequestCall;

public class j_2 {
    public static void a(k_2 target, RequestCall call, com.vungle.ads.internal.network.j_2 response) {
    }
    public static void b(k_2 target, Throwable error, RequestCall call) {
    }
}
