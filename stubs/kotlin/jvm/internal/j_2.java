/* Stand-in for small library helpers merged under an obfuscated name in kotlin.jvm.internal: a
   null check, and Glide's ImageHeaderParserUtils.getType for a stream (hands on to Glide, with a
   new array pool when the given pool is not Glide's). */
package kotlin.jvm.internal;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class j_2 {
    private j_2() {
    }

    /** checkNotNull(value, name): the value, or a NullPointerException naming it. */
    public static <T> T k(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }

    /** The image type the parsers find at the start of the stream. */
    @SuppressWarnings("unchecked")
    public static ImageHeaderParser.ImageType t(Object pool, InputStream stream, List<?> parsers) throws IOException {
        ArrayPool arrayPool = pool instanceof ArrayPool ? (ArrayPool) pool : new LruArrayPool();
        return ImageHeaderParserUtils.getType((List<ImageHeaderParser>) parsers, stream, arrayPool);
    }
}
