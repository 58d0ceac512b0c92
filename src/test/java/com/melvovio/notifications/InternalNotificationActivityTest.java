/*
 * Follows a URL push from receipt to the web view. The messaging service receives a built
 * RemoteMessage and posts a notification, and that notification's content intent starts the home
 * activity. The message screen the home screen then starts is built and shown. Its title and
 * negative button text come from the message data. Its positive button must make the home screen
 * show the notification layout with the document URL loaded, and must finish the message screen.
 */
package com.melvovio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.PushMessagingService;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class InternalNotificationActivityTest {

    /** A tapped URL push opens the app, which shows the message screen; its button opens the link in the home screen's web view. */
    @Test
    public void tappedNotificationOpensMessageScreen() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://localhost:8089/maps/metro.pdf";
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("device")
                .addData("mxd_type", "URL").addData("mxd_msg_id", "5").addData("mxd_title", "Works")
                .addData("mxd_body", "Line 1 closed").addData("mxd_doc_url", url).addData("mx_negative_button", "Later").build());
        // The notification is looked up by id 5, the same value as mxd_msg_id, and the saved
        // intent is taken out of its PendingIntent.
        Intent tap = shadowOf(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // Starting home with the tap intent is what makes it start the message screen.
        HomeActivity home = App.startHome(tap).get();
        // Home may start other activities first, so started intents are drained until one names
        // InternalNotificationActivity.
        Intent open = shadowOf(home).getNextStartedActivity();
        while (open != null && !InternalNotificationActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        InternalNotificationActivity screen = Robolectric.buildActivity(InternalNotificationActivity.class, open).setup().get();
        assertEquals("Works", ((TextView) screen.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Later", ((TextView) screen.findViewById(R.id.notification_button_negative)).getText().toString());

        screen.findViewById(R.id.notification_button_positive).performClick();
        // The positive button acts on the same home instance, so its views are checked directly
        // after the click.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_layout).getVisibility());
        assertEquals(url, shadowOf((WebView) home.findViewById(R.id.notification_webview)).getLastLoadedUrl());
        assertTrue(screen.isFinishing());
    }
}
