/* Stand-in for Balloon's VectorTextViewParams (made-up name): compound drawables, their size, tint and padding, by value or by resource. */
package o8;

import android.graphics.drawable.Drawable;

public class VectorTextViewParams {
    public Drawable startDrawable;
    public Drawable endDrawable;
    public Drawable bottomDrawable;
    public Drawable topDrawable;
    public Integer startDrawableRes;
    public Integer endDrawableRes;
    public Integer bottomDrawableRes;
    public Integer topDrawableRes;
    public boolean isRtl;
    public CharSequence contentDescription;
    public Integer drawablePaddingPx;
    public Integer drawablePaddingRes;
    public Integer widthPx;
    public Integer widthRes;
    public Integer heightPx;
    public Integer heightRes;
    public Integer fallbackSizeRes;
    public Integer tintColor;
}
