/*
 * Stand-in for the service connection of Play Billing (com.android.billingclient:billing), named by
 * its obfuscated name: lock (a), disconnected flag (b), setup listener (c) and the client. The store
 * stand-in r.b binds no service, so it never binds this one.
 */
package r;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.function.Consumer;

public final class w_2 implements ServiceConnection {
    public final Object a = new Object();
    public boolean b;
    public Consumer<i_2> c;
    public final b client;

    public w_2(b client, Consumer<i_2> listener) {
        this.client = client;
        this.c = listener;
    }

    /** Reports the setup result to the listener unless the connection was dropped. */
    public final void onResult(i_2 result) {
        synchronized (a) {
            if (c != null && !b) {
                c.accept(result);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Never bound (see above): the store stand-in reports its own setup result.
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.g = null;
        client.a = 0;
    }
}
