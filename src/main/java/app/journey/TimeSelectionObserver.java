/*
 * Observes the time picker's live data and updates the dialog: type 0 reacts to a new date by
 * showing or hiding the day-step buttons and updating the date label, and any other type reacts to
 * a new mode by checking the leave button when the mode is NOW.
 */
package app.journey;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Date;

public final class TimeSelectionObserver implements Observer {
    public final int type;
    public final TimePickerFragment picker;

    public TimeSelectionObserver(TimePickerFragment timePickerFragment, int i) {
        this.type = i;
        this.picker = timePickerFragment;
    }

    // Whole local calendar days from one date to another
    private static long daysBetween(Calendar from, Calendar to) {
        long fromMillis = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long toMillis = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        return toMillis / 86400000L - fromMillis / 86400000L;
    }

    @Override
    public final void onChanged(Object next) {
        int next2 = this.type;
        TimePickerFragment timePickerFragment = this.picker;
        switch (next2) {
            case 0:
                Date date = (Date) next;
                View nextDateButton = timePickerFragment.nextDateButton;
                TimePickerViewModel viewModel = timePickerFragment.viewModel;
                Calendar selected = Calendar.getInstance();
                // The button checks read the date back from the view model, while the label uses
                // the value passed in.
                selected.setTime((Date) viewModel.getDate().getValue());
                Calendar today = Calendar.getInstance();
                // 0 is VISIBLE and 4 is INVISIBLE, so a hidden button keeps its space. Next shows
                // while the day is less than six days ahead and previous while it is after today;
                // at 3 days ahead both show, and today only next shows.
                nextDateButton.setVisibility(daysBetween(today, selected) < 6 ? 0 : 4);
                View previousDateButton = timePickerFragment.previousDateButton;
                TimePickerViewModel viewModel2 = timePickerFragment.viewModel;
                Calendar selected2 = Calendar.getInstance();
                selected2.setTime((Date) viewModel2.getDate().getValue());
                Calendar today2 = Calendar.getInstance();
                previousDateButton.setVisibility(daysBetween(today2, selected2) > 0 ? 0 : 4);
                // The label is set only while the fragment has a context, since formatDayLabel is
                // given that context.
                if (timePickerFragment.getContext() != null) {
                    timePickerFragment.dateText.setText(TimePickerViewModel.formatDayLabel(timePickerFragment.getContext(), date, false));
                    return;
                }
                return;
            default:
                if ((TimeMode) next == TimeMode.NOW) {
                    timePickerFragment.leaveButton.setChecked(true);
                }
                return;
        }
    }
}
