package notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.text.DateFormat;
import java.util.Date;

import app.callbacks.ListenerAdapter;
import app.push.NotificationHandler;
import app.push.PushManager;
import log.Logger2;

import uk.co.mxdata.madridmetro.R;

/**
 * The front of push notifications: sets up the notification channel, registers the device with
 * the push server and opens a notification the user tapped.
 */
public final class NotificationManager2 {
    public static final String TAG = "c8.d";
    private static NotificationManager2 instance;

    // Variables
    public final NotificationHandler pushHandler = NotificationHandler.getInstance();
    /** True when the launch intent was a notification tap that was kept for opening. */
    public boolean handled;
    /** The application context, set by init. */
    public Context context;

    public static synchronized NotificationManager2 getInstance() {
        if (instance == null) {
            instance = new NotificationManager2();
        }
        return instance;
    }

    /**
     * Keeps the application context and creates the channel that notifications are posted to.
     */
    public static void init(Context context) {
        NotificationManager2 manager = getInstance();
        manager.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (system != null) {
                system.createNotificationChannel(new NotificationChannel(context.getString(R.string.notification_channel_firebase_id),
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Fetches the current token and sends the registration when the token changed or the last
     * registration is too old (ListenerAdapter.onTokenRefresh).
     */
    public void register(Activity activity) {
        Context appContext = activity.getApplicationContext();
        try {
            PushManager.fetchFirebaseToken(token -> new ListenerAdapter(PushManager.getInstance(), appContext).onTokenRefresh(token));
        } catch (IllegalStateException e) {
            // Without a Firebase app there is no token to register.
            Logger2.warn(TAG, "register: messaging unavailable [" + e.getMessage() + "]");
        }
    }

    /** A launch that is not a notification tap: only the registration check runs. */
    public void showStartup(Activity activity) {
        register(activity);
    }

    /** Opens the notification whose tap launched the app. */
    public void showPending(Activity activity) {
        pushHandler.openNotification(activity);
    }

    public boolean isTestMode(Context context) {
        return context.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE)
                .getString("notification_test_enabled", "f").equalsIgnoreCase("t");
    }

    /** When the registration was last confirmed, or "never". */
    public String getLastRegister(Context context) {
        long lastCheck = context.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE).getLong("last_check", 0);
        return lastCheck == 0 ? "never" : DateFormat.getDateTimeInstance().format(new Date(lastCheck));
    }
}
