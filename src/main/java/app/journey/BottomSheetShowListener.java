package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import app.sheet.BottomSheetDialog;
import app.sheet.SheetCallbackAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import uk.co.mxdata.madridmetro.R;

/**
 * Configures the sheet's behaviour each time the dialog is shown.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final TimePickerFragment fragment;

    public BottomSheetShowListener(TimePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        TimePickerFragment fragment = this.fragment;
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        // If the dialog has no sheet container, nothing is configured and the sheet keeps its
        // default behaviour.
        FrameLayout bottomSheetContent = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetContent != null) {
            BottomSheetBehavior.j(bottomSheetContent).u(3);
            BottomSheetBehavior.j(bottomSheetContent).s(false);
            BottomSheetBehavior.j(bottomSheetContent).J = true;
            BottomSheetBehavior.j(bottomSheetContent).q(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.j(bottomSheetContent);
            // A new callback object is made on every show, so the check below only skips it if an
            // equal one is already in the list.
            SheetCallbackAdapter callback = new SheetCallbackAdapter(fragment, 2);
            // register the callback only once
            ArrayList callbacks = behavior.W;
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }
}
