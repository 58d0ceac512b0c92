/* Stand-in for a library message-size function (obfuscated name). */
package z8;

public interface n0_2 {
    int f(Object message);
}
