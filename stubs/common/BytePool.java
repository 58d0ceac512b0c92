/* Stand-in for Glide's ArrayPool of byte arrays (made-up name); the real interface. */
package common;

public interface BytePool extends com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool {
}
