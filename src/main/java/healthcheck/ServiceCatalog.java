package healthcheck;

/** Told when the app has started and is ready, with the start's result. */
public interface ServiceCatalog {
    void onAppReady(String result);
}
