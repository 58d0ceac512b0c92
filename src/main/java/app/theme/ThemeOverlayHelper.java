package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.applovin.sdk.R;

public abstract class ThemeOverlayHelper {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] materialOverlayAttrs = {uk.co.mxdata.madridmetro.R.attr.materialThemeOverlay};

    /** Wraps the context with a ContextThemeWrapper if a material theme overlay is set. */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Get the value of materialThemeOverlay from the attrs set and defStyle, if set.
        TypedArray materialThemeOverlayTa = context.obtainStyledAttributes(attrs, materialOverlayAttrs, defStyleAttr, defStyleRes);
        // 0 means neither the attributes nor the default style set an overlay, so nothing is
        // wrapped.
        int materialThemeOverlay = materialThemeOverlayTa.getResourceId(0, 0);
        materialThemeOverlayTa.recycle();

        // If there is a material theme overlay to apply, wrap the context with the theme overlay.
        boolean isAlreadyThemeWrapper = (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlay);
        if (materialThemeOverlay != 0 && !isAlreadyThemeWrapper) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, materialThemeOverlay);
            // Read android:theme and the app theme attribute from the original context.
            TypedArray themeTa = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeAttr = themeTa.getResourceId(0, 0);
            // Indexes follow the order of themeAttrs: 0 is android:theme, 1 the library theme
            // attribute.
            int appTheme = themeTa.getResourceId(1, 0);
            themeTa.recycle();

            if (themeAttr == 0) {
                // Fall back to the app theme attribute if android:theme is not specified.
                themeAttr = appTheme;
            }

            if (themeAttr != 0) {
                // force=true lets the view's own theme override values the overlay just set.
                wrapper.getTheme().applyStyle(themeAttr, /* force= */ true);
            }
            return wrapper;
        }
        return context;
    }
}
