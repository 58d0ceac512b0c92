/*
 * Static helpers around one shared coroutine Job and a lazily created main-thread Handler. lockNow
 * and unlockNow each cancel any running countdown and then post a task to that Handler.
 * lockAndStartCountdown locks first and then launches a new countdown in the given lifecycle's
 * scope, storing it as the current Job.
 */
package app.shortcuts;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.applovin.impl.sdk.AppStepTask;

import checks.Preconditions2;
import kotlin.Lazy;
import kotlinx.coroutines.Job;
import log.Logger2;
import launcher.CoroutineLauncher;

public abstract class ScreenLock {


    public static Job countdownJob;
    public static final Lazy mainHandler = Preconditions2.lazy(app.about.DepartureGroupItem.HANDLER_INITIALIZER);

    public static void interruptCountdown() {
        Logger2.info("l", "interruptCurrentCountdown");


        // Only an active job is cancelled; a job that is finished or already cancelled is left
        // untouched.
        if (countdownJob != null && ((Job) countdownJob).isActive()) {
            Logger2.info("l", "interruptCurrentCountdown cancel");
            Job handle = countdownJob;
            if (handle != null) {
                handle.cancel(null);
            }
        }


    }

    public static final void lockAndStartCountdown(LifecycleOwner viewLifecycleOwner) {
        Preconditions2.checkNotNullParameter(viewLifecycleOwner, "viewLifecycleOwner");
        Logger2.debug("l", "lockAndStartCountdown");
        lockNow();
        // lockNow runs before the launch, so its cancellation cannot hit the new job. The job is
        // tied to the view lifecycle scope, so it also ends when that lifecycle is destroyed.
        countdownJob = CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, new app.about.CityPagerAdapter(2, null), 3);
    }

    public static final void lockNow() {
        Logger2.debug("l", "lockNow");
        interruptCountdown();


        Handler handler = (Handler) mainHandler.getValue();
        if (handler != null) {
            handler.post(new AppStepTask(20));
        }


    }

    public static final void unlockNow() {
        Logger2.debug("l", "unlockNow");
        interruptCountdown();


        Handler handler = (Handler) mainHandler.getValue();
        if (handler != null) {
            handler.post(new AppStepTask(21));
        }
    }
}
