/* Stand-in for an internal class of the InMobi ads SDK under its obfuscated name. No InMobi SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.inmobi.media;

import android.os.Handler;
import android.webkit.WebView;

public class h2_2$b$a {
    public void a(WebView webView) {
    }

    public static void a(h2_2$b$a target, f2_2 client, Handler handler, h2_2.b owner, WebView webView) {
    }
}
