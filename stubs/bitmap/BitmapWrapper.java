/* Stand-in for Glide's BitmapResource (made-up name): a bitmap that goes back to its pool when recycled. */
package bitmap;

import android.graphics.Bitmap;

import common.BitmapPool;

public class BitmapWrapper implements engine.Resource {
    private final Bitmap bitmap;
    private final BitmapPool pool;

    private BitmapWrapper(Bitmap bitmap, BitmapPool pool) {
        this.bitmap = bitmap;
        this.pool = pool;
    }

    public static BitmapWrapper obtain(Bitmap bitmap, BitmapPool pool) {
        return bitmap == null ? null : new BitmapWrapper(bitmap, pool);
    }

    @Override
    public Object get() {
        return bitmap;
    }

    @Override
    public void recycle() {
        pool.recycleBitmap(bitmap);
    }
}
