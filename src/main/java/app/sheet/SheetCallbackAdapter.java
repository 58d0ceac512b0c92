/*
 * Forwards bottom sheet slide and state events to one handler picked by kind. Kinds 0 and 1 act
 * only when the state becomes 5, kind 2 logs events and reacts to state 1, and any other kind
 * treats target as a BottomSheetBehaviour and fans the event out to its callbacks. For that last
 * kind, the userDragging and lastState fields carry state between calls.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.view.BottomSheetBehaviour;
import com.melvovio.view.BottomSheetCallback;

import java.util.ArrayList;

import app.journey.TimePickerFragment;
import log.Logger2;

public final class SheetCallbackAdapter extends SheetListener {
    /**
     * Values 0, 1 and 2 pick fixed handlers; any other value makes both event methods cast target
     * to BottomSheetBehaviour.
     */
    public final int kind;
    public final Object target;

    public SheetCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        // Targets are compared by reference, so two adapters built separately for the same object
        // and kind are equal.
        return other instanceof SheetCallbackAdapter && ((SheetCallbackAdapter) other).kind == kind
                && ((SheetCallbackAdapter) other).target == target;
    }

    @Override
    public int hashCode() {
        // Uses the identity hash to match the reference test in equals; an identity hash of 10
        // with kind 3 gives 313.
        return System.identityHashCode(target) * 31 + kind;
    }

    @Override // app.sheet.SheetListener
    public final void onSlide(View view, float f) {
        switch (kind) {
            case 0:
                return;

            case 1:
                return;

            case 2:
                int i = TimePickerFragment.PICKER_MODE;
                Logger2.debug("b1", "timepicker onSlide offset[" + f + "]");
                return;

            default:
                Object obj = this.target;
                BottomSheetBehaviour behaviour = (BottomSheetBehaviour) obj;
                behaviour.getClass();
                try {
                    // Loops over a copy of callbacks, so a callback that adds or removes callbacks
                    // does not change the list being looped over.
                    for (BottomSheetCallback bottomSheetCallback : new ArrayList<>(behaviour.callbacks)) {
                        bottomSheetCallback.onSlide(view, f);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override // app.sheet.SheetListener
    public final void onStateChanged(int i, View view) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                // Every state other than 5 is ignored for this kind.
                if (i == 5) {
                    ((ActivityCallback) obj).cancel();
                    return;
                }
                return;
            case 1:
                if (i == 5) {
                    int i3 = DensityUtils.DEFAULT;
                    ((DensityUtils) obj).onSheetHidden();
                    return;
                }
                return;
            case 2:
                int i4 = TimePickerFragment.PICKER_MODE;
                format.LogHelper.logParts("timepicker onStateChanged newState[", i, "]", "b1");
                if (i == 1) {
                    // Sets the view's Material behavior to STATE_EXPANDED as soon as a drag
                    // starts.
                    BottomSheetBehavior.from(view).setState(3);
                    return;
                }
                return;
            default:
                try {
                    // lastState is written only after dispatch, so callbacks still see the
                    // previous state.
                    for (com.melvovio.view.BottomSheetCallback bottomSheetCallback : new ArrayList<>(((BottomSheetBehaviour) obj).callbacks)) {
                        Logger2.debug("BottomSheetBehaviour", bottomSheetCallback.tag + " new state " + i);
                        bottomSheetCallback.onStateChanged(i, view);
                    }
                    // A drag started by the user that ends hidden counts as a dismissal by the user
                    if (i == 1 && ((BottomSheetBehaviour) obj).lastState != 2) {
                        ((BottomSheetBehaviour) obj).userDragging = true;
                    } else if (i == 5 && ((BottomSheetBehaviour) obj).userDragging) {
                        // The sequence 4, 1, 2, 5 reaches here: 1 after 4 sets userDragging, 2
                        // leaves it set, and 5 fires the dismissal.
                        for (com.melvovio.view.BottomSheetCallback bottomSheetCallback2 : new ArrayList<>(((BottomSheetBehaviour) obj).callbacks)) {
                            bottomSheetCallback2.onUserDismissed();
                        }
                        ((BottomSheetBehaviour) obj).userDragging = false;
                    } else if (i == 5 || i == 6 || i == 3 || i == 4) {
                        ((BottomSheetBehaviour) obj).userDragging = false;
                    }
                    ((BottomSheetBehaviour) obj).lastState = i;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
