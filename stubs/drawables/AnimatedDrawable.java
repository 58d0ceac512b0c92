/* Stand-in for Glide's GifDrawable (made-up name). */
package drawables;

public interface AnimatedDrawable {
}
