/*
 * Configures the time picker's bottom-sheet dialog each time it is shown. It finds the sheet's
 * frame, opens it at full height, and sets it so it cannot be hidden or rest at a collapsed
 * height. It then attaches a sheet callback tied to the fragment.
 */
package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.sheet.SheetCallbackAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


import uk.co.mxdata.madridmetro.R;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final TimePickerFragment fragment;

    public BottomSheetShowListener(TimePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        TimePickerFragment fragment = this.fragment;
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        // The lookup returns null if the dialog holds no such view; then the sheet is left as it
        // is.
        FrameLayout bottomSheetContent = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetContent != null) {
            // State 3 is BottomSheetBehavior's expanded state, so the sheet opens fully at once.
            BottomSheetBehavior.from(bottomSheetContent).setState(3);
            BottomSheetBehavior.from(bottomSheetContent).setHideable(false);
            BottomSheetBehavior.from(bottomSheetContent).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheetContent).setFitToContents(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetContent);
            // register the callback only once: an equal callback (same fragment and kind) from an
            // earlier show is removed first.
            SheetCallbackAdapter callback = new SheetCallbackAdapter(fragment, 2);
            behavior.removeBottomSheetCallback(callback);
            behavior.addBottomSheetCallback(callback);
        }
    }
}
