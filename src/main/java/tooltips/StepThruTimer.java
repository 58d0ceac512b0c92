/*
 * One-shot countdown that shows the step-through exit tooltip when it ends. onFinish checks that
 * the anchor button is visible, then builds a tooltip with TooltipManager.createTooltipBuilder,
 * shows it above the anchor, or above the alternate button on tablets, and counts tooltip 5 as
 * shown. Exceptions are caught and printed so a failed tooltip does not propagate out of the timer
 * callback.
 */
package tooltips;

import app.map.DisplayUtils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.melvovio.isubway.app.HomeActivity;
import com.skydoves.balloon.Balloon;

import log.Logger2;

import uk.co.mxdata.madridmetro.R;

public final class StepThruTimer extends CountDownTimer {
    public final View anchorView;
    public final LifecycleOwner owner;
    public final View fallbackView;
    public final TooltipManager tooltipManager;

    public StepThruTimer(TooltipManager tooltipManager, long millisInFuture, Button button, HomeActivity homeActivity, Button alternateButton) {
        // Ticks every second, but onTick does nothing, so only the total duration matters.
        super(millisInFuture, 1000L);
        this.tooltipManager = tooltipManager;
        this.anchorView = button;
        this.owner = homeActivity;
        this.fallbackView = alternateButton;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        View view = this.anchorView;
        try {
            Logger2.debug("c", "stepThruCountdownTimer finish");
            // 0 is View.VISIBLE; visibility is tested on the anchor button even on tablets, where
            // the tooltip attaches to the alternate button.
            if (view.getVisibility() == 0) {
                TooltipManager tooltipManager = this.tooltipManager;
                LifecycleOwner lifecycleOwner = this.owner;
                if (DisplayUtils.isTablet()) {
                    view = this.fallbackView;
                }
                Logger2.debug("c", "showStepThruTooltip");
                // The 10 becomes a 10-second auto-dismiss, that is 10000 ms.
                Balloon.Builder tooltipBuilder = TooltipManager.createTooltipBuilder(lifecycleOwner, view.getContext(), R.string.tooltip_step_thru_exit, 10);
                tooltipBuilder.build().showAlignTop(view, 0, 0);
                // Counted only when the tooltip was shown; the invisible branch records nothing.
                tooltipManager.markTooltipShown(5);
            } else {
                Logger2.warn("c", "cancelled step through because not visible");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }
}
