/* Stand-in for the support library's media-browser connection (an internal class under an obfuscated name). */
package android.support.v4.media;

public class j_2 {
}
