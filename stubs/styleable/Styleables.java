/* Stand-in for Material's R.styleable.MaterialRadioButton (made-up name), in the index order its reader uses: 0 buttonTint, 1 useMaterialThemeColors. */
package styleable;

public final class Styleables {
    public static final int[] RADIO_BUTTON_ATTRS = {
            com.google.android.material.R.attr.buttonTint,
            com.google.android.material.R.attr.useMaterialThemeColors};
}
