/*
 * Handles clicks in the time picker dialog, with type choosing the action: 0 and 1 set leave or
 * arrive mode, 2 applies the selection and closes the dialog, 3 resets to the current time, 4
 * steps the date back a day, and any other value steps it forward. Each action writes to the
 * fragment's TimePickerViewModel live data. The day steps keep the date between today and six days
 * ahead, counted in whole local calendar days rather than 24-hour spans. Most actions also log an
 * analytics event or a log entry.
 */
package app.journey;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.melvovio.analytics.AnalyticsManager;

import kotlin.Pair;
import log.Logger2;

import java.util.Calendar;
import java.util.Date;

public final class TimePickerClickListener implements View.OnClickListener {
    public final int type;
    public final TimePickerFragment picker;

    public TimePickerClickListener(TimePickerFragment timePickerFragment, int i) {
        this.type = i;
        this.picker = timePickerFragment;
    }

    // Whole local calendar days from one date to another
    private static long daysBetween(Calendar from, Calendar to) {
        // Each instant is shifted by its zone and daylight-saving offsets to local wall time, then
        // divided down to a day index; the result is the difference of the two indices. For
        // example, 23:00 today and 01:00 tomorrow are two hours apart but give 1, and two times on
        // the same day give 0.
        long fromMillis = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long toMillis = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        return toMillis / 86400000L - fromMillis / 86400000L;
    }

    @Override
    public final void onClick(View view) {
        int next = this.type;
        TimePickerFragment timePickerFragment = this.picker;
        switch (next) {
            case 0:
                AnalyticsManager instance = AnalyticsManager.getInstance();
                instance.logEvent("CardView_JourneyResult_Time_Leave");
                timePickerFragment.viewModel.getMode().setValue(TimeMode.LEAVE);
                // setChecked is called only when the button is not already checked.
                if (!timePickerFragment.leaveButton.isChecked()) {
                    timePickerFragment.leaveButton.setChecked(true);
                    return;
                }
                return;
            case 1:
                AnalyticsManager instance2 = AnalyticsManager.getInstance();
                instance2.logEvent("CardView_JourneyResult_Time_Arrive");
                timePickerFragment.viewModel.getMode().setValue(TimeMode.ARRIVE);
                if (!timePickerFragment.arriveButton.isChecked()) {
                    timePickerFragment.arriveButton.setChecked(true);
                    return;
                }
                return;
            case 2:
                // The analytics value is the day label, then " - ", then the picker's hour and
                // minute joined by a colon.
                String value = TimePickerViewModel.formatDayLabel(timePickerFragment.getContext(), (Date) timePickerFragment.viewModel.getDate().getValue(), false) + " - " + timePickerFragment.timePicker.getHour() + ":" + timePickerFragment.timePicker.getMinute();
                Bundle bundle = new Bundle();
                bundle.putString("time_from_now", value);
                AnalyticsManager instance3 = AnalyticsManager.getInstance();
                instance3.logEvent("CardView_JourneyResult_Time_Update", bundle);
                Logger2.log("b1", "update pressed");
                TimePickerViewModel timePickerViewModel = timePickerFragment.viewModel;
                Logger2.log("d1", "triggerRefresh type[" + timePickerViewModel.getMode().getValue() + "]");
                // The mode, time and date are copied into previewMode, selection and resultData,
                // and originData is set to true.
                timePickerViewModel.getPreviewMode().setValue((TimeMode) timePickerViewModel.getMode().getValue());
                timePickerViewModel.getSelection().setValue((Pair) timePickerViewModel.getTime2().getValue());
                // resultData and originData may not exist yet, so each is created here before
                // setValue; originData starts as false and is then set to true.
                if (timePickerViewModel.resultData == null) {
                    timePickerViewModel.resultData = new MutableLiveData<>(null);
                }
                timePickerViewModel.resultData.setValue((Date) timePickerViewModel.getDate().getValue());
                if (timePickerViewModel.originData == null) {
                    timePickerViewModel.originData = new MutableLiveData<>(Boolean.FALSE);
                }
                timePickerViewModel.originData.setValue(Boolean.TRUE);
                // The dialog is dismissed only after the view model holds the new values.
                timePickerFragment.getDialog().dismiss();
                return;
            case 3:
                AnalyticsManager instance4 = AnalyticsManager.getInstance();
                instance4.logEvent("CardView_JourneyResult_Time_Reset");
                Logger2.log("b1", "timepicker reset pressed");
                TimePickerViewModel timePickerViewModel2 = timePickerFragment.viewModel;
                timePickerViewModel2.getMode().setValue(TimeMode.NOW);
                // The date is set to the current moment before the fragment's resetToNow is
                // called.
                timePickerViewModel2.getDate().setValue(Calendar.getInstance().getTime());
                timePickerFragment.resetToNow();
                return;
            case 4:
                Logger2.log("b1", "Previous Date Button pressed");
                TimePickerViewModel timePickerViewModel3 = timePickerFragment.viewModel;
                Calendar selected = Calendar.getInstance();
                // The stored date must be non-null, since Calendar.setTime throws on a null Date.
                selected.setTime((Date) timePickerViewModel3.getDate().getValue());
                Calendar today = Calendar.getInstance();
                // Stepping back is allowed only while the selected day is after today. It moves
                // one calendar day and keeps the time of day.
                if (daysBetween(today, selected) > 0) {
                    Logger2.log("d1", "decreased day by 1");
                    selected.add(Calendar.DAY_OF_MONTH, -1);
                    timePickerViewModel3.getDate().setValue(selected.getTime());
                } else {
                    // When the selected day is today (0 days ahead) the date is left as it is.
                    Logger2.log("d1", "decrease day rejected");
                }
                return;
            default:
                Logger2.log("b1", "Next Date Button pressed");
                TimePickerViewModel timePickerViewModel4 = timePickerFragment.viewModel;
                Calendar selected2 = Calendar.getInstance();
                selected2.setTime((Date) timePickerViewModel4.getDate().getValue());
                Calendar today2 = Calendar.getInstance();
                // Stepping forward is allowed only while the selected day is fewer than six days
                // after today, so the latest reachable day is six days ahead; at 5 days ahead a
                // click moves to 6, and at 6 it is rejected.
                if (daysBetween(today2, selected2) < 6) {
                    Logger2.log("d1", "increased day by 1");
                    // Adding to DAY_OF_MONTH rolls over into the next month or year, so 31 January
                    // becomes 1 February.
                    selected2.add(Calendar.DAY_OF_MONTH, 1);
                    timePickerViewModel4.getDate().setValue(selected2.getTime());
                } else {
                    Logger2.log("d1", "increase day rejected");
                }
                return;
        }
    }
}
