/*
 * Holds one shared countdown coroutine and a lazily created main-thread Handler. Both lockNow and
 * unlockNow cancel any running countdown and then post a step task to the main thread.
 */
package app.about;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.applovin.impl.sdk.AppStepTask;

import kotlinx.coroutines.Job;

import launcher.CoroutineLauncher;

import kotlin.Lazy;

import log.Logger2;

import checks.Preconditions2;

public abstract class CountdownLock {

    /**
     * Replaced on each lockAndStartCountdown, after lockNow has already cancelled the previous
     * job.
     */
    public static Job countdownJob;

    public static final Lazy<Handler> mainHandler =
            Preconditions2.lazy(DepartureGroupItem.HANDLER_INITIALIZER);

    // Cancels the running countdown, if there is one
    public static void interruptCountdown(){
        Logger2.verbose("c", "interruptCurrentCountdown");
        if (countdownJob != null && countdownJob.isActive()) {
            Logger2.verbose("c", "interruptCurrentCountdown cancel");
            if (countdownJob != null) {
                countdownJob.cancel(null);
            }
        }
    }

    public static final void lockAndStartCountdown(LifecycleOwner viewLifecycleOwner) {
        Logger2.debug("c", "lockAndStartCountdown");
        lockNow();
        // The job runs in the owner's lifecycle scope, so it ends when that lifecycle is destroyed
        // as well as through interruptCountdown.
        countdownJob = CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, new CityPagerAdapter(2, null), 3);
    }

    public static final void lockNow(){
        Logger2.debug("c", "lockNow");
        interruptCountdown();
        Handler mainHandler1 = mainHandler.getValue();
        if (mainHandler1 != null) {
            // The lock and unlock steps differ only in the code given to AppStepTask.
            mainHandler1.post(new AppStepTask(14));
        }
    }

    public static final void unlockNow(){
        Logger2.debug("c", "unlockNow");
        interruptCountdown();
        Handler handler = mainHandler.getValue();
        if (handler != null) {
            handler.post(new AppStepTask(13));
        }
    }
}
