/* Stand-in for Glide's cross-fade setting (obfuscated name). */
package j4;

public class d_2 {
    public static final d_2 DEFAULT = new d_2();
}
