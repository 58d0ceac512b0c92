/* Stand-in for Balloon's drawable resize and tint helpers (made-up name). */
package x5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class ResultKt {
    /** The drawable drawn at the given size in px; unchanged without both sizes. */
    public static Drawable resizeDrawable(Drawable drawable, Context context, Integer width, Integer height) {
        if (width == null || height == null || width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable tintDrawable(Drawable drawable, Integer color) {
        if (color == null) {
            return drawable;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
