package events;

/**
 * A screen in a home drawer, told when a drawer opens or closes (1 left, 2 right).
 */
public interface MapDownloadListener {
    void onDrawerOpened(int drawer);

    void onDrawerClosed(int drawer);
}
