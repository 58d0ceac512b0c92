/* Stand-in for a library message type (obfuscated name): its serialized size and initialization check. */
package app.trace;

public interface l1_2 {
    int o();

    boolean n();
}
