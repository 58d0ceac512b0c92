package timers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.melvovio.isubway.advertising.BlendedAdManager;

/**
 * Shows the blended-ad debug label for a while, then hides it and frees the manager for the next
 * trigger.
 */
public final class DebugCountdownTimer extends CountDownTimer {
    public final BlendedAdManager owner;
    public final TextView view;
    public final int kind;

    public DebugCountdownTimer(BlendedAdManager owner, TextView view, int kind, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        this.view.setVisibility(View.GONE);
        this.owner.debugTimer = null;
    }
}
