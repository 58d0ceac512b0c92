/*
 * Bottom-sheet time picker for a journey. After inflation, onViewCreated binds the controls and
 * gets the activity-scoped TimePickerViewModel. It sets the leave/arrive toggle from the stored
 * mode and gives every button one click listener class with its own code. It then fills the picker
 * from the stored time, or from the current time if none is stored. A show listener configures the
 * sheet, observers follow the mode and date, and each dismissal logs an analytics event.
 */
package app.journey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.lifecycle.ViewModelProvider;

import app.map.DisplayUtils;
import kotlin.Pair;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import log.Logger2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.melvovio.analytics.AnalyticsManager;

import java.util.Calendar;
import java.util.Date;

import uk.co.mxdata.madridmetro.R;

public class TimePickerFragment extends BottomSheetDialogFragment {
    public static final int PICKER_MODE = 0;
    public MaterialButtonToggleGroup toggleGroup;
    public MaterialButton leaveButton;
    public MaterialButton arriveButton;
    public MaterialButton updateButton;
    public MaterialButton resetButton;
    public TimePicker timePicker;
    public TextView dateText;
    public TimePickerViewModel viewModel;
    public ImageButton previousDateButton;
    public ImageButton nextDateButton;
    public final StepTimeChangedListener timeChangeListener = new StepTimeChangedListener(this);

    public final void resetToNow() {
        // Calendar fields 11 and 12 are the hour of day and the minute, so 14:05 sets the picker
        // to 14 and 5 and stores Pair(14, 5) in the view model.
        Calendar now = Calendar.getInstance();
        int hour = now.get(11);
        int minute = now.get(12);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        viewModel.getTime2().setValue(new Pair(Integer.valueOf(hour), Integer.valueOf(minute)));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_picker, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toggleGroup = view.findViewById(R.id.time_picker_toggle_group);
        leaveButton = view.findViewById(R.id.time_picker_toggle_leave);
        arriveButton = view.findViewById(R.id.time_picker_toggle_arrive);
        updateButton = view.findViewById(R.id.time_picker_update_button);
        resetButton = view.findViewById(R.id.time_picker_reset_button);
        dateText = view.findViewById(R.id.time_picker_date_text);
        previousDateButton = view.findViewById(R.id.time_picker_previous_date);
        nextDateButton = view.findViewById(R.id.time_picker_next_date);

        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setOnTimeChangedListener(timeChangeListener);
        // The 12- or 24-hour display follows the device's own time-format setting.
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getContext()));

        // Activity scope lets the chosen mode, date and time outlive this sheet and be shared with
        // other fragments of the same activity.
        viewModel = (new ViewModelProvider(getActivity())).get(TimePickerViewModel.class);

        {
            toggleGroup.setSingleSelection(true);
            // Only ARRIVE checks the arrive button; LEAVE and NOW both check leave, and single
            // selection keeps just one checked.
            if (viewModel.getMode().getValue() == TimeMode.ARRIVE) {
                toggleGroup.check(R.id.time_picker_toggle_arrive);
            } else {
                toggleGroup.check(R.id.time_picker_toggle_leave);
            }
        }

        timePicker.setOnTouchListener(new com.applovin.impl.adview.activity.a.TimePickerTouchListener(3));
        toggleGroup.addOnButtonCheckedListener(new TimeChangeListener());
        // Codes 0 to 5 tell the shared listener class which control was tapped: leave, arrive,
        // update, reset, previous date and next date.
        leaveButton.setOnClickListener(new TimePickerClickListener(this, 0));
        arriveButton.setOnClickListener(new TimePickerClickListener(this, 1));
        updateButton.setOnClickListener(new TimePickerClickListener(this, 2));
        resetButton.setOnClickListener(new TimePickerClickListener(this, 3));
        previousDateButton.setOnClickListener(new TimePickerClickListener(this, 4));
        getResources();
        // In right-to-left layouts the date arrows are mirrored so that "previous" still points
        // backward.
        if (DisplayUtils.isRtl()) {
            previousDateButton.setScaleX(-1.0f);
        }
        nextDateButton.setOnClickListener(new TimePickerClickListener(this, 5));
        getResources();
        if (DisplayUtils.isRtl()) {
            nextDateButton.setScaleX(-1.0f);
        }

        // getDialog() is null when the fragment is not shown as a dialog; then no sheet setup is
        // attached.
        if (getDialog() != null) {
            getDialog().setOnShowListener(new BottomSheetShowListener(this));
        }

        {
            // Observers are bound to this fragment's lifecycle, so LiveData removes them when it
            // is destroyed.
            viewModel.getMode().observe(this, new TimeSelectionObserver(this, 1));
            viewModel.getDate().observe(this, new TimeSelectionObserver(this, 0));
        }
        {
            Pair time2 = (Pair) viewModel.getTime2().getValue();
            // A null time means none has been chosen yet, so the picker starts at the current
            // time, which is also saved; otherwise the saved hour and minute are restored.
            if (time2 == null) {
                resetToNow();
            } else {
                timePicker.setHour((Integer) time2.getFirst());
                timePicker.setMinute((Integer) time2.getSecond());
            }
            // The label is built in full form: today, tomorrow, or weekday with day and month.
            dateText.setText(TimePickerViewModel.formatDayLabel(getContext(), (Date) viewModel.getDate().getValue(), false));
            Logger2.debug("b1", "setDefaultTime [" + timePicker.getHour() + ":" + timePicker.getMinute() + "]");
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Logged on every dismissal, whether or not the time was changed.
        AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Exit");
    }
}
