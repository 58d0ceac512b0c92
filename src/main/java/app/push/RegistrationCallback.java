package app.push;

/**
 * Receives the Firebase messaging token that PushManager.fetchFirebaseToken asked for, or null
 * when none could be had.
 */
public interface RegistrationCallback {
    void onTokenReceived(String token);
}
