package app.push;

/**
 * Told by NotificationHandler that the user tapped a newer notification.
 */
public interface NotificationListener {
    void onNewNotification();
}
