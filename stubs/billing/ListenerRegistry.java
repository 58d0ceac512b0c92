/*
 * Stand-in for the holder of the purchases-updated listener in Play Billing
 * (com.android.billingclient:billing), under a made-up name.
 */
package billing;

public final class ListenerRegistry {
    /** Log tag number used when no listener is set. */
    public static final int MAX_RETRY = 3;
    /** The purchases-updated listener (r.q_2), or null. */
    public Object listener;
}
