/* Stand-in for Material's bottom-sheet insets listener (made-up name); the same thing as viewutil.MigrationHelper. */
package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetInsets extends viewutil.MigrationHelper {
    public BottomSheetBehavior behavior;
    public boolean extendBottom;
}
