/* Stand-in for Glide's BitmapPool (made-up name). */
package common;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);

    void clearMemory();

    void trimMemory(int level);
}
