/* Stand-in for Glide's ImageHeaderParser (made-up name); the real interface. */
package imaging;

public interface HeaderParser extends com.bumptech.glide.load.ImageHeaderParser {
}
