/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads;

public class k_2 {
    public static void c(p8.g_2 target) {
    }
    public static void b(com.vungle.ads.internal.protos.g_2 target, String first, String second, String third, String fourth) {
    }
}
