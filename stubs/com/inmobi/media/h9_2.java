/* Stand-in for an internal class of the InMobi ads SDK under its obfuscated name. No InMobi SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.inmobi.media;

import android.media.MediaPlayer;

public class h9_2 {
    public static void a(h9_2 target) {
    }

    /** The error is not handled here. */
    public static boolean a(h9_2 target, MediaPlayer player, int what, int extra) {
        return false;
    }
}
