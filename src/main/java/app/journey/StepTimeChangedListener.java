/*
 * Forwards each change of the time picker into the owner's view model as an hour and minute pair,
 * so observers of that live value see every adjustment as it is made.
 */
package app.journey;

import android.widget.TimePicker;

import log.Logger2;
import kotlin.Pair;

public final class StepTimeChangedListener implements TimePicker.OnTimeChangedListener {


    public final TimePickerFragment owner;

    /**
     * Constructs step time changed listener.
     *
     * @param owner the owner
     */
    public StepTimeChangedListener(TimePickerFragment owner) {
        this.owner=owner;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        Logger2.debug("b1", "on set time ["+hour+"]["+minute+"]");
        owner.viewModel.getTime2().setValue(new Pair(hour, minute));
    }
}
