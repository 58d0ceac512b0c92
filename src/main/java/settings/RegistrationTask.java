package settings;

import android.content.Context;

import app.push.PushManager;
import app.push.PushRegistrar;
import app.push.RegistrationCallback;
import j6.AppDialogs;
import checks.Preconditions2;

/**
 * Sends the registration with the push server for the token it receives: the device id is the
 * user id, testMode marks a test device.
 */
public final class RegistrationTask implements RegistrationCallback {
    public final PushManager pushManager;
    public final Context context;
    public final boolean testMode;

    public RegistrationTask(PushManager pushManager, Context context, boolean testMode) {
        this.pushManager = pushManager;
        this.context = context;
        this.testMode = testMode;
    }

    @Override
    public final void onTokenReceived(String token) {
        if (token == null) {
            Preconditions2.logError("c8.d", "no token to register");
            // A later refresh may try again.
            pushManager.registered = false;
            return;
        }
        new PushRegistrar(context, pushManager, token, testMode).sendRegistration(AppDialogs.getDeviceId(context));
    }
}
