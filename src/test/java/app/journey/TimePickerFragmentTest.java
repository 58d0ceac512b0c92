/*
 * Drives the route card's time picker under Robolectric. A deep link opens the home screen with
 * both ends set, and the test clicks the arrive text. It then fills in the picker, found by its
 * tag, and presses Update. Finally it reads the picker's view model and checks the fragment
 * manager.
 */
package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melvovio.isubway.app.HomeActivity;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class TimePickerFragmentTest {

    /** "arrive" on the route card opens the picker; a new time and day, then Update, are written as the preview and the sheet closes. */
    @Test
    public void arriveTimeIsWrittenOnUpdate() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/NOR/to/SOU"))).get();
        // The deep link's route is worked out on later looper turns, so 2500 ms of idling lets the
        // route card attach before it is looked up by its container id.
        App.idle(2500);
        RouteSelectionFragment card =
                (RouteSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        card.getView().findViewById(R.id.time_picker_arrive_text).performClick();
        App.idle(500);
        // The picker lives in the card's parent manager under tag "b1". The last assertion checks
        // that this tag is gone once Update has closed it.
        TimePickerFragment picker = (TimePickerFragment) card.getParentFragmentManager().findFragmentByTag("b1");
        assertTrue(picker.arriveButton.isChecked());
        picker.timePicker.setHour(8);
        picker.timePicker.setMinute(15);
        // One press moves the day forward by one, which is why the date text is later expected to
        // read the tomorrow string.
        picker.nextDateButton.performClick();
        picker.updateButton.performClick();
        App.idle(500);

        TimePickerViewModel times = picker.viewModel;
        assertEquals(TimeMode.ARRIVE, times.getPreviewMode().getValue());
        assertEquals(new Pair<>(8, 15), times.getSelection().getValue());
        assertEquals(Boolean.TRUE, times.originData.getValue());
        assertEquals(times.getDate().getValue(), times.resultData.getValue());
        assertEquals(home.getString(R.string.tomorrow), picker.dateText.getText().toString());
        assertNull(card.getParentFragmentManager().findFragmentByTag("b1"));
    }
}
