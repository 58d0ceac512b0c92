/* Stand-in for a library predicate (obfuscated name). */
package m9;

public interface d_2 {
    boolean test(Object value);
}
