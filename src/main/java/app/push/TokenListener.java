package app.push;

/**
 * Told of the current Firebase messaging token, when it is new and at start-up, to decide whether
 * the registration with the push server must be sent again.
 */
public interface TokenListener {
    void onTokenRefresh(String token);
}
