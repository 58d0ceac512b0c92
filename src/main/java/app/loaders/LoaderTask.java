package app.loaders;

import android.content.Context;

import ads.interstitial.DispatchTask;
import app.map.bridge.MapFileStore;

/**
 * Loads one file of the active map bundle on a worker thread: makes sure the bundle is unpacked,
 * then runs the DispatchTask file loader of the same kind (18 icons, 20 network, 24
 * translations), which reports to the listener.
 */
public final class LoaderTask implements Runnable {

    // Variables
    public final int kind;
    public final Context context;
    public final Object listener;

    public LoaderTask(int kind, Context context, Object listener) {
        this.kind = kind;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (context != null && !MapFileStore.isUnpacked(context)) {
            MapFileStore.unpack(context);
        }
        new DispatchTask(kind, context, listener).run();
    }
}
