/*
 * Sends four data messages to the push service under Robolectric and inspects the notifications it
 * posts through the shadow NotificationManager. The push helper builds each message with a type,
 * id, title, body and negative-button field. The stored line channel preference decides where
 * MONITOR messages go. Notifications are read back by their message id, so messages 7 and 8 become
 * notification ids 7 and 8.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.comms.CommsHelper;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /** A push is shown as a notification that carries the message for the tap; MONITOR pushes go to the line channel and group; a push without an id is dropped; a later push leaves an earlier notification its own message and dismissal report. */
    @Test
    public void incomingPushIsShownAsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores "lines" as the line channel, which the MONITOR notification must then use as its
        // channel id.
        CommsHelper.saveLongbowPref(context, "linechannel", "lines");
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(push("SIMPLE", "7"));
        service.onMessageReceived(push("MONITOR", "8"));
        service.onMessageReceived(push("SIMPLE", "9"));
        // This message has no mxd_msg_id, so it must be dropped, leaving three notifications for
        // four messages.
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("mxd_type", "SIMPLE").build());

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        assertEquals(3, notifications.size());
        Notification simple = notifications.getNotification(7);
        assertEquals("Title 7", simple.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notification_channel_firebase_id), simple.getChannelId());
        assertNull(simple.getGroup());
        // The content intent carries the whole message as the intentRemoteMessage bundle, so
        // fields such as mx_negative_button and mxd_title reach the tap handler.
        assertEquals("no", shadowOf(simple.contentIntent).getSavedIntent().getBundleExtra("intentRemoteMessage").getString("mx_negative_button"));
        assertEquals("Title 7", shadowOf(simple.contentIntent).getSavedIntent().getBundleExtra("intentRemoteMessage").getString("mxd_title"));
        // Message 9 was posted after 7, yet 7's delete intent is still live, so the later push did
        // not cancel or replace it.
        assertFalse(shadowOf(simple.deleteIntent).isCanceled());
        Notification monitor = notifications.getNotification(8);
        assertEquals("lines", monitor.getChannelId());
        assertEquals("linestatus", monitor.getGroup());
    }

    /**
     * Builds a data message whose title and body embed the id; for example, id "7" gives "Title
     * 7", which the assertions match.
     */
    private static RemoteMessage push(String type, String id) {
        return new RemoteMessage.Builder("device").addData("mxd_type", type).addData("mxd_msg_id", id)
                .addData("mxd_title", "Title " + id).addData("mxd_body", "Body " + id).addData("mx_negative_button", "no").build();
    }
}
