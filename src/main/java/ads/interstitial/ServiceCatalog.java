package ads.interstitial;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for work started from the About screen.
 */
public final class ServiceCatalog {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ServiceCatalog() {
    }
}
