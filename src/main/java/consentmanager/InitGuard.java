package consentmanager;

/**
 * Guard run before each AdConsentHelper call; AdConsentHelper's members are static and need no
 * setup, so it does nothing.
 */
public final class InitGuard {
    private InitGuard() {
    }

    public static void check() {
    }
}
