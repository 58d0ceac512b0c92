/*
 * Stand-in for a library helper named by its obfuscated name (the inlined Play Billing purchase flow
 * and ResponseCallback call it on a value just before the type it was meant for is lost). It takes
 * the value and does nothing with it.
 */
package a0;

public final class m_2 {
    private m_2() {
    }

    public static void t(Object value) {
    }
}
