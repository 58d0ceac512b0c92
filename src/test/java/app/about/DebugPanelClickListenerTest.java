/*
 * Checks the notification tools of the debug panel. After reaching the panel from the About city
 * image, the test sets showNotifications and calls refreshContent so the tool buttons are built,
 * then clicks them by label. Each click is judged by its effect: a preference flag, a posted
 * notification, and a started activity carrying a message bundle.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.notifications.InternalNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelClickListenerTest {

    /** From the debug screen the notification tools toggle the test status, post a fake notification and open a fake popup. */
    @Test
    public void notificationToolsWork() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        App.idle(300);
        home.findViewById(R.id.about_city_image).performLongClick();
        App.idle(300);
        DebugFragment debug = (DebugFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
        // Setting the flag and refreshing builds the tool rows without tapping a section heading.
        debug.showNotifications = true;
        debug.refreshContent();

        tap(debug.contentLayout, "Toggle Test Mode");
        // Test mode is stored as "t" under notification_test_enabled; the "f" default would show
        // the key missing.
        assertEquals("t", home.getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "f"));
        tap(debug.contentLayout, "Fake Notification");
        // The notification is looked up by id 4 and its body text checked.
        assertEquals("Test Notification Body 1", shadowOf(home.getSystemService(NotificationManager.class)).getNotification(4)
                .extras.getString(android.app.Notification.EXTRA_TEXT));
        tap(debug.contentLayout, "Fake Popup");
        Intent popup = shadowOf(home).getNextStartedActivity();
        // Other activities may be started before the popup, so the queue is drained until the
        // InternalNotificationActivity intent appears. If it never does, popup becomes null and
        // the loop throws.
        while (!InternalNotificationActivity.class.getName().equals(popup.getComponent().getClassName())) {
            popup = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("Test Notification Title 2", popup.getBundleExtra("intentRemoteMessage").getString("mxd_title"));
    }

    /**
     * Exact text match through contentEquals, with no section scoping and no idle after the click,
     * unlike the tap helper in DebugFragmentTest.
     */
    private static void tap(ViewGroup layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
