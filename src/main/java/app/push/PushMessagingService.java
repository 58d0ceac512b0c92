package app.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.callbacks.ListenerAdapter;
import checks.Preconditions2;

/**
 * Receives the pushes Firebase delivers: each message is shown as a notification, and a new token
 * goes through the registration check with the push server.
 */
public final class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Preconditions2.logDebug("c8.d", "onMessageReceived [" + message.getData() + "]");
        PushManager.showNotification(this, message);
    }

    @Override
    public void onNewToken(String token) {
        Preconditions2.logDebug("c8.d", "onNewToken");
        new ListenerAdapter(PushManager.getInstance(), getApplicationContext()).onTokenRefresh(token);
    }
}
