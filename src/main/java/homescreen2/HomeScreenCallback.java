package homescreen2;

/**
 * Receives content prepared off the home screen, such as the advertising-id text.
 */
public interface HomeScreenCallback {
    void onContentReady(Object content);
}
