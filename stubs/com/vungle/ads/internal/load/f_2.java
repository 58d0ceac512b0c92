/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads.internal.load;

import com.vungle.ads.internal.downloader.d_2;
import com.vungle.ads.internal.downloader.n_2;

public class f_2 {
    public static void a(n_2 request, i_2 loader, d_2 result) {
    }
}
