/* Stand-in for kotlin-reflect's resolution-anchor capability key (made-up name). */
package ec;

public final class ResolutionAnchors {
    public static final Object CAPABILITY = "ResolutionAnchorProvider";
}
