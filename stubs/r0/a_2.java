/* Stand-in for an edit operation of a fuzzy string matcher (obfuscated name): its kind and positions in both strings. */
package r0;

public class a_2 {
    public final int kind;
    public Object d;
    public int b;
    public int c;

    public a_2(int kind) {
        this.kind = kind;
    }
}
