/*
 * Re-sends the push registration when the device's test status changes: run asks PushManager for a
 * Firebase token and passes it a RegistrationTask built from the same manager, context and
 * testMode flag.
 */
package tasks;

import android.content.Context;

import app.push.PushManager;
import settings.RegistrationTask;

/**
 * Sends the registration again with the device's new test status.
 */
public final class UpdateTestStatusTask implements Runnable {
    public final PushManager pushManager;
    public final Context context;
    public final boolean testMode;

    public UpdateTestStatusTask(PushManager pushManager, Context context, boolean testMode) {
        this.pushManager = pushManager;
        this.context = context;
        this.testMode = testMode;
    }

    @Override
    public final void run() {
        PushManager.fetchFirebaseToken(new RegistrationTask(pushManager, context, testMode));
    }
}
