package ads.interstitial;

/**
 * Backoff after failed interstitial loads: each failure holds further loads back for the current
 * delay and doubles it, up to one hour; a successful load resets it (see InterstitialLoadListener).
 */
public final class AdBackoff {
    public static final Companion Companion = new Companion();
    public static volatile AdBackoff instance;

    private static final long MAX_DELAY = 3600000L;

    public volatile long backoffDelay = 5000L;
    public volatile long backoffUntil = 0L;
    public volatile int failureCount = 0;

    public final synchronized void onAdFailure() {
        this.failureCount++;
        this.backoffUntil = System.currentTimeMillis() + this.backoffDelay;
        AdDebugLog.debug("AdFailureBackoff", "onAdFailure count [" + this.failureCount + "] delay [" + this.backoffDelay + "]");
        this.backoffDelay = Math.min(this.backoffDelay * 2, MAX_DELAY);
    }

    public static final class Companion {
        private Companion() {
        }

        public AdBackoff getInstance() {
            AdBackoff backoff = instance;
            if (backoff == null) {
                synchronized (AdBackoff.class) {
                    backoff = instance;
                    if (backoff == null) {
                        backoff = new AdBackoff();
                        instance = backoff;
                    }
                }
            }
            return backoff;
        }
    }
}
