/* Stand-in for a library message type (obfuscated name): its serialized size and initialization check. */
package y8;

public interface t0_2 {
    int X();

    boolean Y();
}
