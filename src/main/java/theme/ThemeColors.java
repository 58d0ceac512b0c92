package theme;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/** Colours of the current theme, read from theme attributes (through Material's MaterialColors). */
public final class ThemeColors {

    private ThemeColors() {
    }

    /** The colour of the attribute in the view's theme; fails if the theme lacks it. */
    public static int resolveColor(int attr, View view) {
        return MaterialColors.getColor(view, attr);
    }

    /** The colour of the attribute in the context's theme, or the fallback if it lacks it. */
    public static int resolveColor(Context context, int attr, int fallback) {
        return MaterialColors.getColor(context, attr, fallback);
    }

    /** The overlay colour at the given alpha laid over the background colour. */
    public static int blendWithAlpha(float alpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, alpha);
    }
}
