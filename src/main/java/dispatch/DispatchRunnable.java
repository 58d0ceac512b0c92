package dispatch;

import app.about.TokenCallback;
import app.push.NotificationHandler;
import app.push.PushManager;

/**
 * A debug-menu step run in the background. Kind 26 fetches the push token for the callback.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final NotificationHandler handler;
    public final TokenCallback callback;

    public DispatchRunnable(int kind, NotificationHandler handler, TokenCallback callback) {
        this.kind = kind;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (kind == 26) {
            PushManager.fetchFirebaseToken(callback);
        }
    }
}
