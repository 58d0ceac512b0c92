/* Stand-in for a string-similarity interface (obfuscated name). */
package e8;

public interface b {
    int a(String first, String second);
}
