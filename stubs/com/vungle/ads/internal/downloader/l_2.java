/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads.internal.downloader;

public class l_2 {
    public static void a(l_2 target, n_2 request, i_2 listener) {
    }
}
