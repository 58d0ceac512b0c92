/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads;

public class f0_2 {
    public static void a(g0_2 target, VungleError error) {
    }
}
