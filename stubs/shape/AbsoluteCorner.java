/* Stand-in for Material's AbsoluteCornerSize (made-up name). */
package shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

public class AbsoluteCorner implements CornerSize {
    public final float size;

    public AbsoluteCorner(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
