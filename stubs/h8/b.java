/* Stand-in for a matching block of a fuzzy string matcher (obfuscated name): starts in both strings and a length. */
package h8;

public class b {
    public int a;
    public int b;
    public int c;
}
