package app.about;

/**
 * Told the outcome of a check for a newer app or map version.
 */
public interface UpdateCallback {

    void onResult(boolean updateAvailable);
}
