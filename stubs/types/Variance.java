/* Stand-in for kotlin-reflect's Variance (made-up name). */
package types;

public enum Variance implements sc.Variance {
    INVARIANT(true),
    IN_VARIANCE(false),
    OUT_VARIANCE(true);

    public final boolean allowsOut;

    Variance(boolean allowsOut) {
        this.allowsOut = allowsOut;
    }
}
