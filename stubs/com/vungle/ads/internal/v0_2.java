/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads.internal;

import android.content.Context;
import com.vungle.ads.VungleError;
import com.vungle.ads.l0;

public class v0_2 {
    public static void a(l0 target, VungleError error) {
    }
    public static void d(Context context, String placement, v0_2 target, l0 callback, Object continuation) {
    }
}
