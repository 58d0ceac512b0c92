package subscription;

import java.util.TimerTask;

/**
 * Timer task of the feature pager's auto-scroll: each tick hands the page step to the dialog's
 * main-thread handler, unless the dialog is paused.
 */
public final class AutoScrollTask extends TimerTask {
    public final SubscriptionDialogFragment owner;
    public final Runnable step;

    public AutoScrollTask(SubscriptionDialogFragment owner, Runnable step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public void run() {
        if (!owner.paused) {
            owner.handler.post(step);
        }
    }
}
