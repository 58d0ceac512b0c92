/* Stand-in for kotlin-reflect's Variance (made-up name); types.Variance is the enum. */
package sc;

public interface Variance {
    int ordinal();
}
