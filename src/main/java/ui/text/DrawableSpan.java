package ui.text;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inline in text (a line badge in a step description), aligned as given (1 baseline).
 */
public final class DrawableSpan extends ImageSpan {
    public DrawableSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment == 1 ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM);
    }
}
