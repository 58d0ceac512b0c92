/* Stand-in for a Glide-side listener interface (made-up name); it declares nothing the app calls. */
package healthcheck;

public interface BitmapListener {
}
