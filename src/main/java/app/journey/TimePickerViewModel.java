/*
 * Keeps the time picker's shared state as LiveData that each getter creates with a default on
 * first call. The state covers the leave or arrive mode, an hour and minute pair, a date, a
 * preview mode and a selection. The static formatDayLabel turns a date into the text shown for it.
 */
package app.journey;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.Date;

import uk.co.mxdata.madridmetro.R;

public final class TimePickerViewModel extends androidx.lifecycle.ViewModel {
    public MutableLiveData modeData;
    public MutableLiveData timeData;
    public MutableLiveData dateData;
    public MutableLiveData originData;
    public MutableLiveData previewModeData;
    public MutableLiveData selectionData;
    public MutableLiveData resultData;

    // "today" / "tomorrow" labels, otherwise the weekday (with date unless shorthand)
    public static String formatDayLabel(Context context, Date value, boolean useShorthand) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(value);
        Calendar today = Calendar.getInstance();
        // Both year and day of year must match, so the same calendar day in another year is not
        // called today.
        if (today.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.today);
        }
        // Adding a day rolls the year over, so the last day of a year is followed by the first day
        // of the next.
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (today.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.tomorrow);
        }
        // Shorthand gives the weekday name alone; otherwise the weekday is followed by a two-digit
        // day and a short month name.
        CharSequence format = DateFormat.format(useShorthand ? "EEEE" : "EEEE dd MMM", selected);
        return format.toString();
    }

    public final MutableLiveData getSelection() {
        if (selectionData == null) {
            // A null selection stands for nothing selected, just as a null time tells the picker
            // to start at the current time.
            selectionData = new MutableLiveData<>(null);
        }
        return selectionData;
    }

    public final MutableLiveData getPreviewMode() {
        if (previewModeData == null) {
            previewModeData = new MutableLiveData<>(TimeMode.NOW);
        }
        return previewModeData;
    }

    public final MutableLiveData getDate() {
        if (dateData == null) {
            // The default date is captured once, at first access, and is not moved forward
            // afterwards.
            dateData = new MutableLiveData<>(Calendar.getInstance().getTime());
        }
        return dateData;
    }

    public final MutableLiveData getTime2() {
        if (timeData == null) {
            timeData = new MutableLiveData<>(null);
        }
        return timeData;
    }

    public final MutableLiveData getMode() {
        if (modeData == null) {
            // LEAVE is the default mode, so a fresh picker checks the leave button.
            modeData = new MutableLiveData<>(TimeMode.LEAVE);
        }
        return modeData;
    }
}
