/* Stand-in for the support library's media-browser debug switch (obfuscated name). */
package android.support.v4.media;

public final class n_2 {
    /** Debug logging switch, off. */
    public static boolean b;
}
