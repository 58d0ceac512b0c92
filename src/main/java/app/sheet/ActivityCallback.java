package app.sheet;

/**
 * A sheet owner that is cancelled when its sheet hides.
 */
public interface ActivityCallback {
    void cancel();
}
