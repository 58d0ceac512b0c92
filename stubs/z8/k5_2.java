/* Stand-in for a library message-check function (obfuscated name). */
package z8;

public interface k5_2 {
    boolean e(Object message);
}
