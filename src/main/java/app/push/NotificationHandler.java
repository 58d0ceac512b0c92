/*
 * Keeps, in a lazily created singleton, the last notification the user tapped so it can be opened
 * later. handleIntent spots an intent carrying an intentRemoteMessage bundle, stores a ready-made
 * intent for InternalNotificationActivity, logs the tap to analytics and tells the listener.
 * openNotification later starts that stored intent, unless it is a deep link that no installed
 * activity can handle. In that case it may show a failure dialog and returns without opening
 * anything. buildTestMessage assembles a RemoteMessage with the same mxd_ keys, numbering the
 * title and body from counter.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import app.bridge.dispatch.MigrationHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.InternalNotificationActivity;
import com.melvovio.isubway.app.FragmentNavigator;

import java.util.HashMap;
import java.util.Map;

import com.melvovio.analytics.AnalyticsManager;

import app.comms.CommsHelper;

import app.AppHolder;

import notification.NotificationFailureDialog;

import checks.Preconditions2;

/**
 * Singleton that keeps the notification the user tapped and opens it later
 */

public final class NotificationHandler implements PlanButtonClickListener {
  /**
   * Starts at 1 in getInstance and goes up once per test message, so the first one is titled "Test
   * Notification Title 1".
   */
  public int counter;

  /**
   * Only tested for null here; when it is null an unsupported deep link fails silently, with no
   * dialog.
   */
  public MigrationHelper urlCallback;

  public NotificationListener listener;

  /**
   * Replaced by each handled intent and never cleared in this class, so repeated openNotification
   * calls start the same intent until handleIntent stores another.
   */
  public Intent pendingIntent;

  public PushManager pushManager;

  public static NotificationHandler instance;

  /**
   * The PushManager wiring runs only when the instance is first created, so later calls return it
   * without registering again.
   */
  public static NotificationHandler getInstance() {
    if(instance == null) {
      instance = new NotificationHandler();
      instance.counter = 1;
      instance.pushManager = PushManager.getInstance();
      instance.pushManager.listener = instance;
    }
    return instance;
  }

  /**
   * Opens a stored notification and, for a deep link, checks that it can be handled
   */

  public final void openNotification(final Activity context) {
    if(this.pendingIntent != null) {
      // Relies on the intentRemoteMessage bundle that handleIntent always puts on the stored
      // intent.
      final var bundle = this.pendingIntent.getBundleExtra("intentRemoteMessage");

      final var type = bundle.getString("mxd_type");
      "URL".equals(type);

      if("DEEPLINK".equals(type)) {
        final var url = bundle.getString("mxd_deeplink");
        final var packageManager = context.getPackageManager();

        // resolveActivity returns null when no installed activity accepts a VIEW of this URI; that
        // is the unsupported case.
        if(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(packageManager) != null) {
          Preconditions2.logError("h", "remote message is to a deep link we support");
        } else {
          // the link cannot be opened so we show a message to the user instead
          Preconditions2.logError("h", "remote message is to a deep link we do not support");

          if(this.urlCallback != null) {
            // The cast assumes the app's navigator is a FragmentNavigator; any other type throws
            // ClassCastException.
            final var navigator = (FragmentNavigator) AppHolder.instance.navigator;
            new NotificationFailureDialog().show(navigator.fragmentManager, "notificationFailure");
          }
          // Returning here skips startActivity, so the unresolvable link is never opened, yet it
          // stays stored.
          return;
        }
      }

      "DEEPLINK".equals(type);

      // URL, resolvable DEEPLINK and any other type all reach this point and open the internal
      // notification activity.
      context.startActivity(this.pendingIntent);
    }
  }

  /**
   * Builds a test message of the given type
   *
   * @param type the message type to be tested
   * @param link the url or deep link used for that type
   */

  public final RemoteMessage buildTestMessage(final FragmentActivity context, final String type,
      final String link) {
    final Map<String, String> keyValueDataMap = new HashMap<>();

    keyValueDataMap.put("mxd_type", type);
    keyValueDataMap.put("mxd_event", "test_analytic");
    keyValueDataMap.put("mxd_msg_id", "4");
    keyValueDataMap.put("mxd_title", "Test Notification Title " + this.counter);
    keyValueDataMap.put("mxd_body", "Test Notification Body " + this.counter);
    keyValueDataMap.put("mxd_action", "linestatus");
    keyValueDataMap.put("mx_positive_button", "open");
    keyValueDataMap.put("mx_negative_button", "cancel");

    // The caller's link becomes the doc url only for type exactly "URL"; every other case uses the
    // fixed site.
    if(link != null && type.equals("URL")) {
      keyValueDataMap.put("mxd_doc_url", link);
    } else {
      keyValueDataMap.put("mxd_doc_url", "https://www.metroapp.example");
    }

    if(link != null && type.equals("DEEPLINK")) {
      keyValueDataMap.put("mxd_deeplink", link);
    } else {
      // Without a DEEPLINK link, the deep link is the "intent" preference followed by "/map".
      keyValueDataMap.put("mxd_deeplink", CommsHelper.getLongbowPref(context, "intent") + "/map");
    }

    keyValueDataMap.put("mx_deeplink_url", "https://www.metroapp.example");

    final var bundle = new Bundle();
    final Map<String, String> data = new ArrayMap<>();

    String to = "device";
    if(TextUtils.isEmpty(to)) {
      throw new IllegalArgumentException("Invalid to: " + to);
    }
    bundle.putString("google.to", to);

    String messageId = "id";
    bundle.putString("google.message_id", messageId);

    String messageType = "SIMPLE";
    bundle.putString("message_type", messageType);

    data.clear();
    data.putAll(keyValueDataMap);

    // Incremented after the title and body are built, so the next test message carries the next
    // number.
    this.counter++;

    final var dataBundle = new Bundle();
    for(Map.Entry<String, String> entry : data.entrySet()) {
      dataBundle.putString(entry.getKey(), entry.getValue());
    }
    // The google.* and message_type entries are added after the data keys, so they sit beside them
    // in one bundle.
    dataBundle.putAll(bundle);
    bundle.remove("from");

    return new RemoteMessage(dataBundle);
  }

  /**
   * Keeps a tapped notification for opening and logs the tap for analytics.
   *
   * @param intent the intent looking for the bundle
   * @return true if this is a notification handoff
   */

  public final boolean handleIntent(final Context context, final Intent intent) {
    Preconditions2.logDebug("h", "handleIntent");
    // Anything without an action, without extras or without the intentRemoteMessage key falls
    // through and returns false.
    if(intent != null && intent.getAction() != null && intent.getExtras() != null
        && intent.getExtras().containsKey("intentRemoteMessage")) {
      // it is a notification handoff look for the correct bundle

      final var bundle = intent.getExtras().getBundle("intentRemoteMessage");
      if(bundle != null) {
        Preconditions2.logDebug("h", "received with title [" + bundle.getString("mxd_title") + "]");

        // keep an intent for the internal notification activity to open later
        this.pendingIntent = new Intent();
        this.pendingIntent.setClass(context, InternalNotificationActivity.class);
        this.pendingIntent.putExtra("custom_image_layout", 0);
        this.pendingIntent.putExtra("custom_text_layout", 0);
        this.pendingIntent.putExtra("intentRemoteMessage", bundle);
        // NEW_TASK allows the stored intent to be started outside an activity task, and CLEAR_TOP
        // reuses an existing instance by closing the activities above it.
        this.pendingIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Preconditions2.logDebug("h", "logging id [" + bundle.getString("mxd_msg_id") + "]");
        final var messageBundle = new Bundle();
        // Uses the same messageid and type keys as PushManager's Notification_Show event, so shows
        // and taps can be matched by message id.
        messageBundle.putString("messageid", bundle.getString("mxd_msg_id"));
        messageBundle.putString("type", bundle.getString("mxd_type"));
        AnalyticsManager.getInstance().logEvent("Notification_Tapped", messageBundle);

        // Called after pendingIntent is set, so a listener that calls openNotification opens this
        // notification.
        if(this.listener != null) {
          this.listener.onNewNotification();
        }
        return true;
      }
    }
    return false;
  }
}
