package app.shortcuts;

/**
 * Told when the download of an official map ends.
 */
public interface DrawerListener {
    void onMapDownloadSuccess(String url, String fileName);

    void onMapDownloadFailed(String url);
}
