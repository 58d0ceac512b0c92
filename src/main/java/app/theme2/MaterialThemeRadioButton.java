/*
 * A radio button that wraps its context in a theme overlay for the MaterialComponents radio style
 * and reads two styled attributes: an explicit button tint at index 0 and, at index 1, a flag for
 * using material theme colors. When the flag is set and no tint has been applied,
 * onAttachedToWindow installs a tint list built lazily from colorControlActivated, colorOnSurface
 * and colorSurface.
 */
package app.theme2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.applovin.sdk.R;

import app.theme.ThemeOverlayHelper;
import styling.ThemeAttributes;
import resources.TintListUtils;
import theme.ThemeColors;
import styleable.Styleables;

public final class MaterialThemeRadioButton extends AppCompatRadioButton {
    /**
     * Each row pairs by position with one of the four colors in getMaterialThemeColorsTintList:
     * enabled and checked, enabled and unchecked, then the two disabled rows.
     */
    public static final int[][] ENABLED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList themeTintList;
    public boolean useThemeColors;

    public MaterialThemeRadioButton(Context context, AttributeSet attributeSet) {
        super(ThemeOverlayHelper.wrapWithThemeOverlay(context, attributeSet, R.attr.radioButtonStyle, uk.co.mxdata.madridmetro.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet, R.attr.radioButtonStyle);
        TypedArray attributes = ThemeAttributes.obtain(getContext(), attributeSet, Styleables.RADIO_BUTTON_ATTRS, R.attr.radioButtonStyle, uk.co.mxdata.madridmetro.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // An explicit tint from XML is applied here, and because it makes the button tint
        // non-null, onAttachedToWindow will not overwrite it.
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, TintListUtils.getTintList(getContext(), attributes, 0));
        }
        this.useThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.themeTintList == null) {
            int activatedColor = ThemeColors.resolveColor(R.attr.colorControlActivated, this);
            int onSurfaceColor = ThemeColors.resolveColor(uk.co.mxdata.madridmetro.R.attr.colorOnSurface, this);
            int surfaceColor = ThemeColors.resolveColor(uk.co.mxdata.madridmetro.R.attr.colorSurface, this);
            // Enabled and checked uses colorControlActivated with alpha 1.0, enabled and unchecked
            // uses colorOnSurface with 0.54, and both disabled states use colorOnSurface with
            // 0.38, each passed together with colorSurface. The list is built once and cached for
            // this instance.
            this.themeTintList = new ColorStateList(ENABLED_STATES, new int[]{ThemeColors.blendWithAlpha(1.0f, surfaceColor, activatedColor), ThemeColors.blendWithAlpha(0.54f, surfaceColor, onSurfaceColor), ThemeColors.blendWithAlpha(0.38f, surfaceColor, onSurfaceColor), ThemeColors.blendWithAlpha(0.38f, surfaceColor, onSurfaceColor)});
        }
        return this.themeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useThemeColors = enabled;
        // Passing false clears the tint entirely, including one set from XML.
        CompoundButtonCompat.setButtonTintList(this, enabled ? getMaterialThemeColorsTintList() : null);
    }

}
