package app.push;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import checks.Preconditions2;

/**
 * Hands the result of the Firebase token task to a RegistrationCallback: the token, or null when
 * the task failed.
 */
public final class TokenCompleteListener implements OnCompleteListener<String> {
    public final RegistrationCallback callback;
    public final int kind;

    public TokenCompleteListener(RegistrationCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            callback.onTokenReceived(task.getResult());
        } else {
            Preconditions2.logError("c8.d", "Fetching FCM registration token failed " + task.getException());
            callback.onTokenReceived(null);
        }
    }
}
