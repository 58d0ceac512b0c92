/* Stand-in for Firebase Remote Config's realtime auto-fetch (made-up name). */
package configsync;

import java.util.concurrent.ScheduledExecutorService;

import consentmanager.Clock;

public abstract class ConfigFetcher {
    public Metadata metadata;
    public Clock clock;
    public Object installations;
    public ScheduledExecutorService executor;

    public abstract boolean shouldFetch();

    public abstract void scheduleRetry();

    /** Persisted fetch state. */
    public interface Metadata {
        BackoffInfo getBackoff();
    }
}
