/* Stand-in for Material's bottom-sheet insets listener (made-up name); the same thing as viewutil.MigrationHelper. */
package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetInsets extends viewutil.MigrationHelper {
    public BottomSheetBehavior behavior;
    public boolean extendBottom;
    // The behavior's private inset settings and values (no public counterpart in Material 1.6.0) are kept here.
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets;
    public boolean marginRightSystemWindowInsets;
    public boolean marginTopSystemWindowInsets;
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
}
