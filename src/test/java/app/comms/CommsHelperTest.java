/*
 * Checks that CommsHelper builds request URLs from string resources and its two static settings,
 * and that its Longbow preference store returns what was saved.
 */
package app.comms;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommsHelperTest {

    /**
     * serverMode and urlSuffix are static, so mode 1 and an empty suffix are put back after each
     * test for the tests that follow.
     */
    @After
    public void reset() {
        CommsHelper.serverMode = 1;
        CommsHelper.urlSuffix = "";
    }

    /** Request URLs are built from base_sps, sps_cid, the rid_* and params_* resources; staging mode and the suffix go in. */
    @Test
    public void serverUrls() {
        Context context = RuntimeEnvironment.getApplication();
        String base = "https://localhost:8089/api/call?cid=metromap-android&rid=";
        // getDeparturesUrl returns a template, and String.format puts CEN into its placeholder, so
        // the URL ends in station=CEN.
        assertEquals(base + "departures&city=madrid&station=CEN", String.format(CommsHelper.getDeparturesUrl(context), "CEN"));
        assertEquals(base + "register&city=madrid&token={token}&uid={uid}&package={package}&version={version}&test={test}&os={platform}",
                CommsHelper.buildRegisterUrl(context));

        CommsHelper.serverMode = 2;
        CommsHelper.urlSuffix = "&debug=1";
        assertEquals(base + "citydata&city=madrid&debug=1", CommsHelper.buildUrl(context, "citydata"));

        CommsHelper.saveLongbowPref(context, "url", "https://x");
        assertEquals("https://x", CommsHelper.getLongbowPref(context, "url"));
        // A key that was never saved reads as an empty string, not null.
        assertEquals("", CommsHelper.getLongbowPref(context, "never"));
    }
}
