package com.applovin.exoplayer2.b;

import app.about.BillingListener;
import com.melvovio.isubway.app.DeferredAction;
import android.util.Log;

/**
 * Home-screen purchase tasks, by kind. Kind 4 follows a subscription status change: the home
 * screen's purchase-state reaction (DeferredAction 1) removes ads for a subscriber and resumes
 * them otherwise.
 */
public final class PurchaseStatusTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PurchaseStatusTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                Log.d("HomeActivity", "onStatusChanged [" + this.second + "]");
                new DeferredAction((BillingListener) this.first, 1).run();
                return;
            default:
                return;
        }
    }
}
