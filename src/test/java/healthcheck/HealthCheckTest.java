package healthcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import log.Logger2;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    /** Once the app is set up the health check is reported to the server, which answers, and the sequence advances. */
    @Test
    public void healthCheckSentAtStart() throws Exception {
        Logger2.enabled = true;
        App.startHome();
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("HealthCheck").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("healthcheck_success", ShadowLog.getLogsForTag("HealthCheck").get(0).msg);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("healthcheck", 0).getInt("sequence", 1) >= 2);
    }
}
