/*
 * Tests the display text and service lookup of Departure using rows built from small JSON objects,
 * with the application context supplying strings. Every row is built by row with "10:00:00" and a
 * board date, and the expected texts are measured from that time.
 */
package app.transit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DepartureTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes "10:00:00" and the board date to the constructor; every expected text below counts
     * from 10:00 on that date.
     */
    private static Departure row(String json, String date) throws Exception {
        return new Departure(new JSONObject(json), "10:00:00", date);
    }

    /** Due, minutes, hours and minutes, clock time from six hours on or on a later day, and the "and in" list. */
    @Test
    public void displayTimes() throws Exception {
        // One minute ahead shows "Due".
        assertEquals("Due", row("{\"std\":\"10:01:00\"}", "2030-01-01").getDisplayTime(context));
        // When etd is present it is used instead of std: 10:07:30 is 7.5 minutes ahead and shows
        // as "7 mins", so the part minute is dropped.
        assertEquals("7 mins", row("{\"std\":\"10:03:00\",\"etd\":\"10:07:30\"}", "2030-01-01").getDisplayTime(context));
        // A departure 2 h 15 min ahead uses hours and minutes; 16:00 is exactly six hours on, so
        // it switches to the clock time.
        assertEquals("2 h 15 mins", row("{\"std\":\"12:15:00\"}", "2030-01-01").getDisplayTime(context));
        assertEquals("16:00", row("{\"std\":\"16:00:00\"}", "2030-01-01").getDisplayTime(context));
        // A row date eight days after the board date shows the clock time and a weekday name,
        // while a row date equal to the board date gives an empty date text.
        Departure later = row("{\"std\":\"10:05:00\",\"date\":\"2030-01-09\"}", "2030-01-01");
        assertEquals("10:05", later.getDisplayTime(context));
        assertEquals("Wednesday", later.getDepartureDisplayDate(context));
        assertEquals("", row("{\"std\":\"10:05:00\",\"date\":\"2030-01-01\"}", "2030-01-01").getDepartureDisplayDate(context));

        Departure first = row("{\"std\":\"10:02:00\"}", "2030-01-01");
        // With no later departures, the "and in" text is empty.
        assertEquals("", first.getOtherDeparturesText(context));
        for (String time : new String[]{"10:06:00", "10:12:00", "10:20:00", "10:30:00"}) {
            first.departures.add(row("{\"std\":\"" + time + "\"}", "2030-01-01"));
        }
        // Four later times were added, but only the first three appear, as minutes from 10:00, so
        // 10:30 is left out.
        assertEquals("and in 6, 12, 20 mins", first.getOtherDeparturesText(context));
    }

    /** The board's service list answers first, "L1:2" is read as "L1", and an unknown code is looked up nowhere else. */
    @Test
    public void resolveServiceFromBoard() throws Exception {
        JSONArray services = new JSONArray("[{\"code\":\"L2\",\"name\":\"L2\"},{\"code\":\"L1\",\"name\":\"L1\",\"line_name\":\"Red\"}]");
        model.ServiceRepository empty = new model.ServiceRepository();
        // "L1:2" matches the L1 entry in the passed list and returns its line_name "Red"; the
        // empty repository offers nothing for L9, so that lookup returns null.
        assertEquals("Red", row("{\"service\":\"L1:2\"}", "2030-01-01").resolveService(services, empty).getLineName());
        assertNull(row("{\"service\":\"L9\"}", "2030-01-01").resolveService(services, empty));
    }
}
