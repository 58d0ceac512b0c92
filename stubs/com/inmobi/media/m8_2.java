/* Stand-in for an internal class of the InMobi ads SDK under its obfuscated name. No InMobi SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.inmobi.media;

import android.view.View;

public class m8_2 {
    public static void a(m8_2 target, a8_2 item, View view) {
    }
}
