/* Stand-in for Glide's BitmapPool (made-up name); the same interface as common.BitmapPool. */
package bitmaps;

public interface BitmapPool extends common.BitmapPool {
}
