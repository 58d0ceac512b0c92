/*
 * Answers every change callback by writing a changed entry to the log.
 */
package app.journey;

import callback.ChangeCallback;
import log.Logger2;

public final class TimeChangeListener implements ChangeCallback {
    @Override
    public final void onChange() {
        Logger2.log("b1", "changed");
    }
}
