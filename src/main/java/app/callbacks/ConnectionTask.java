/*
 * Runnable queued on BillingManager's executor to connect the billing client before follow-up
 * work. In mode 0 it starts the connection, passing a MultiPurposeHolder that carries the manager
 * and follow-up task as the setup-finished callback; if starting throws IllegalStateException, it
 * tears the client down and clears the manager's reference. Any other mode only re-queues a mode-0
 * task, and only while the client still exists.
 */
package app.callbacks;

import com.bumptech.glide.c_2;
import android.util.Log;

import java.util.concurrent.ExecutorService;

import r.w_2;
import app.support.MultiPurposeHolder;

public final class ConnectionTask implements Runnable {
    /**
     * 0 starts a connection; every other value re-queues a mode-0 task.
     */
    public final int mode;
    public final BillingManager manager;
    public final Runnable task;

    public ConnectionTask(BillingManager manager, Runnable task, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                BillingManager billingManager = manager;
                Runnable runnable = task;
                try {
                    // The follow-up task is not run here; it travels in the holder whose
                    // onBillingSetupFinished is handed to the client.
                    billingManager.playBillingClient.c(new MultiPurposeHolder(19, billingManager, runnable)::onBillingSetupFinished);
                } catch (IllegalStateException e) {
                    // The connection could not be started: end the client and drop it.
                    r.b billingClient = billingManager.playBillingClient;
                    // Teardown logs an event through f, then the steps below; any exception from
                    // them is logged and swallowed so the client is still dropped.
                    billingClient.f.C(c_2.C(12));
                    try {
                        billingClient.d.D();
                        if (billingClient.h != null) {
                            w_2 billingServiceConnection = billingClient.h;
                            // Clears c and sets b under the lock on the connection's a field.
                            synchronized (billingServiceConnection.a) {
                                billingServiceConnection.c = null;
                                billingServiceConnection.b = true;
                            }
                        }
                        // Unbinding happens only when both h and g are set; g is cleared either
                        // way.
                        if (billingClient.h != null && billingClient.g != null) {
                            Log.i("BillingClient", "Unbinding from service.");
                            billingClient.e.unbindService(billingClient.h);
                            billingClient.h = null;
                        }
                        billingClient.g = null;
                        ExecutorService executorService = billingClient.t;
                        if (executorService != null) {
                            // shutdownNow interrupts whatever the client's executor is running and
                            // drops its queue.
                            executorService.shutdownNow();
                            billingClient.t = null;
                        }
                    } catch (Exception e2) {
                        Log.w("BillingClient", "There was an exception while ending connection!", e2);
                    } finally {
                        // In finally, so a is set to 3 even when a teardown step throws.
                        billingClient.a = 3;
                    }
                    // With the client gone, runWhenConnected and the default branch below queue
                    // nothing more.
                    billingManager.playBillingClient = null;
                }
                return;
            default:
                BillingManager pendingManager = this.manager;
                Runnable pendingTask = this.task;
                // If the client was dropped in the meantime, the task is discarded without being
                // run.
                if (pendingManager.playBillingClient != null) {
                    ConnectionTask connectionTask = new ConnectionTask(pendingManager, pendingTask, 0);
                    ExecutorService executorService = pendingManager.executor;
                    executorService.execute(connectionTask);
                    return;
                }
                return;
        }
    }
}
