/*
 * Checks the departures request end to end against the local test server:
 * LineEndViewHolder.loadDepartures fetches a station board, and the result appears in its station
 * LiveData. load polls that LiveData until the first value arrives. The test checks both a known
 * station's board and an unknown station's error object.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.departures.LineEndViewHolder;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    private static JSONObject load(String station) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        LineEndViewHolder viewModel = new LineEndViewHolder();
        viewModel.loadDepartures(context, station, null);
        // Up to 100 rounds of a 50 ms sleep plus a 50 ms idle, about 10 s in all, since the answer
        // does not arrive at once. Returns null if nothing arrives, which makes the caller's
        // asserts throw.
        for (int i = 0; i < 100 && viewModel.getStationLiveData().getValue() == null; i++) {
            Thread.sleep(50);
            App.idle(50);
        }
        return viewModel.getStationLiveData().getValue();
    }

    /** A departures answer hands its fboard_result on as the board; a refused request (unknown station) hands on an error without events. */
    @Test
    public void departuresAnswerReachesBoard() throws Exception {
        // The local server must be running before the first load.
        server.LocalServer.start();
        JSONObject board = load("MKT");
        assertTrue(board.toString(), board.getJSONArray("fboard_events").length() > 0);
        assertEquals("METRO", board.getJSONArray("sdg_array").getJSONObject(0).getString("mode"));

        JSONObject failed = load("NOWHERE");
        assertTrue(failed.toString(), failed.has("error"));
        assertTrue(!failed.has("fboard_events"));
    }
}
