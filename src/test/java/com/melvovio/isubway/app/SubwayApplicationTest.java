/*
 * Reads the longbow preferences written at application start-up: the deep-link intent and scheme,
 * the channel id from resources, a URL beginning with http and the icon colour, and checks that
 * the health check singleton holds a context.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SubwayApplicationTest {

    /** The application writes the notification settings to prefs longbow and hands the health check its context. */
    @Test
    public void startUpWritesNotificationSettings() {
        // No activity is started; the application the runner created has already run its start-up.
        SubwayApplication app = (SubwayApplication) RuntimeEnvironment.getApplication();
        SharedPreferences longbow = app.getSharedPreferences("longbow", 0);
        assertEquals("metromap://open", longbow.getString("intent", null));
        assertEquals(app.getString(R.string.notification_channel_firebase_id), longbow.getString("channel", null));
        assertEquals("metromap", longbow.getString("scheme", null));
        assertTrue(longbow.getString("url", "").startsWith("http"));
        // The stored colour is the resource id itself, not a resolved colour value, so it is
        // compared with R.color.notification_icon.
        assertEquals(R.color.notification_icon, longbow.getInt("colour", 0));
        assertNotNull(healthcheck.HealthCheck.getInstance().contextRef.get());
    }
}
