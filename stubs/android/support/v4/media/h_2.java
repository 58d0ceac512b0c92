/* Stand-in for a runnable of several libraries merged under one obfuscated name, chosen by kind (13: the map page's API metadata, logged). */
package android.support.v4.media;

import android.util.Log;

public class h_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public h_2(Object b, Object c, Object d, int kind) {
        this.a = kind;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public h_2(Object b, Object c, Object d, int kind, int unused) {
        this(b, c, d, kind);
    }

    @Override
    public void run() {
        if (a == 13) {
            Log.d("MapJsBridge", "api metadata: " + c + ", " + d);
        }
    }
}
