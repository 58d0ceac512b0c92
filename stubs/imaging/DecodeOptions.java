/* Stand-in for Glide's Options (made-up name). */
package imaging;

public class DecodeOptions {
}
