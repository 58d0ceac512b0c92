package app.push;

/**
 * Listens to PushManager's registration with the push server (NotificationHandler). The manager
 * only checks that one is set before it logs the result.
 */
public interface PlanButtonClickListener {
}
