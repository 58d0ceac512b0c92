/*
 * Handles the journey card's action buttons, with kind choosing the action. Kind 0 opens the time
 * picker in leave mode, kind 1 opens it in arrive mode, and any other value swaps origin and
 * destination. For the time buttons, the shared time view model's editable time is seeded from its
 * current selection before the dialog is shown. The swap path locks the sheet's click guard,
 * removes the swap button's listener and hides all sheets. It then posts the rest of the work as a
 * TaskRunnable to the current thread's looper, 10 ms later.
 */
package app.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.ClusterState;
import log.Logger2;
import settings.TaskRunnable;

public final class JourneyActionClickListener implements View.OnClickListener {
    public final int kind;
    public final RouteSelectionFragment fragment;

    public JourneyActionClickListener(RouteSelectionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        RouteSelectionFragment fragment = this.fragment;
        Bundle bundle;
        switch (kind) {
            case 0:
                bundle = new Bundle();
                bundle.putString("button", "leave");
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time", bundle);
                TimePickerViewModel leaveModel = fragment.timeViewModel;
                leaveModel.getMode().setValue(TimeMode.LEAVE);
                // Copies the current selection into time2, so the picker opens on the time last
                // chosen and not on a stale value.
                leaveModel.getTime2().setValue(leaveModel.getSelection().getValue());
                (new TimePickerFragment()).show(fragment.getParentFragmentManager(), "b1");
                break;
            case 1:
                bundle = new Bundle();
                bundle.putString("button", "arrive");
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time", bundle);
                TimePickerViewModel arriveModel = fragment.timeViewModel;
                arriveModel.getMode().setValue(TimeMode.ARRIVE);
                arriveModel.getTime2().setValue(arriveModel.getSelection().getValue());
                (new TimePickerFragment()).show(fragment.getParentFragmentManager(), "b1");
                break;
            default:
                // Swap origin and destination
                if (!fragment.sheetViewModel.clickGuard.isReady() || !ActiveStateChecker.isActive(fragment.sheetViewModel, "route") || ((ClusterState) fragment.journeyViewModel.getEndpoints().getValue()).from == null || ((ClusterState) fragment.journeyViewModel.getEndpoints().getValue()).to == null) {
                    // The swap is dropped unless the click guard is ready, the route sheet is
                    // active and both endpoints in the cluster state are set.
                    return;
                }

                // Locking the guard and clearing the button's listener stop repeated taps from
                // starting another swap while the delayed task is still pending.
                fragment.sheetViewModel.clickGuard.lock();
                Logger2.info("m0", "swap pressed");
                fragment.swapButton.setOnClickListener(null);
                ((FragmentNavigator) AppHolder.instance.navigator).hideAllSheets();
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_SwapDirection");
                new Handler(Looper.myLooper()).postDelayed(new TaskRunnable(this, 27), 10L);
        }

    }
}
