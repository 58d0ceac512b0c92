/* Stand-in for Glide's cache-key interface (made-up name). */
package cache;

import java.security.MessageDigest;

public interface CacheKey {
    void updateDiskCacheKey(byte[] data, Object value, MessageDigest digest);
}
