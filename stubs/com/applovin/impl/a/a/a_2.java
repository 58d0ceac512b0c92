/* Stand-in for an internal class of the AppLovin SDK under its obfuscated name. No AppLovin SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.applovin.impl.a.a;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class a_2 {
    public static void e(a_2 target, View view) {
    }
    public static void f(a_2 target, FrameLayout frame, View view, ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
    }
}
