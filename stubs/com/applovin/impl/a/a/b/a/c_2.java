/* Stand-in for an internal class of the AppLovin SDK under its obfuscated name. No AppLovin SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.applovin.impl.a.a.b.a;

import android.view.View;

public class c_2 {
    public static void a(c_2 target, View view) {
    }
}
