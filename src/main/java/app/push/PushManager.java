package app.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.NotificationDeleteBroadcastReciever;

import holder.ContextHolder;
import notification.NotificationManager2;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.melvovio.analytics.AnalyticsManager;

import app.comms.CommsHelper;
import app.comms.FirebaseInfoProvider;

import app.support.MultiPurposeHolder;

import uk.co.mxdata.madridmetro.R;

import checks.Preconditions2;

/**
 * Registers for push notifications and shows the notifications that arrive
 */

public final class PushManager implements Callback {
  public boolean registered;

  public String token;

  public PlanButtonClickListener listener;

  /**
   * Use a singleton instance
   */

  public static PushManager instance;

  /**
   * Runs the push work that must stay off the main thread, one task after another
   */

  private static final ExecutorService background = Executors.newSingleThreadExecutor();

  public static void runInBackground(final Runnable task) {
    background.execute(task);
  }

  /**
   * The first call creates the instance as unregistered with an empty token; later calls return
   * the same object.
   */
  public static PushManager getInstance() {
    if(instance == null) {
      instance = new PushManager();
      instance.registered = false;
      instance.token = "";
    }
    return instance;
  }

  /**
   * Requests the Firebase token and hands the completed task to the callback
   */

  public static void fetchFirebaseToken(final RegistrationCallback callback) {

    final FirebaseMessaging firebaseMessaging;
    synchronized(FirebaseMessaging.class) {
      firebaseMessaging = FirebaseMessaging.getInstance();
    }
    firebaseMessaging.getToken().addOnCompleteListener(new TokenCompleteListener(callback, 0));

  }

  /**
   * Copies the notification fields of the message into a bundle
   *
   * @param message the remote message to copy
   * @return the bundle with the copied fields
   */

  public static Bundle buildDataBundle(final RemoteMessage message) {
    final var bundle = new Bundle();

    // Absent keys are stored as null values, so readers of the bundle must handle null.
    bundle.putString("mxd_type", message.getData().get("mxd_type"));
    bundle.putString("mxd_event", message.getData().get("mxd_event"));
    bundle.putString("mxd_msg_id", message.getData().get("mxd_msg_id"));
    bundle.putString("mxd_title", message.getData().get("mxd_title"));
    bundle.putString("mxd_body", message.getData().get("mxd_body"));
    bundle.putString("mxd_action", message.getData().get("mxd_action"));
    bundle.putString("mxd_doc_url", message.getData().get("mxd_doc_url"));
    bundle.putString("mxd_deeplink", message.getData().get("mxd_deeplink"));
    bundle.putString("mx_positive_button", message.getData().get("mx_positive_button"));
    bundle.putString("mx_negative_button", message.getData().get("mx_negative_button"));
    bundle.putString("mx_deeplink_url", message.getData().get("mx_deeplink_url"));

    return bundle;
  }

  /**
   * When something triggers a notification, this will show it to the user.
   *
   * @param context the context we need to render the notification
   * @param message the remote message we want to show
   */

  public static void showNotification(final Context context, final RemoteMessage message) {
    Preconditions2.logDebug("c8.d", "showLocalNotificationToUser");
    // A null context is logged and nothing is shown.
    if(context == null) {
      Preconditions2.logError("c8.d", "context null");
      return;
    }

    // Both mxd_type and mxd_msg_id are required; otherwise the message is logged as invalid and no
    // notification appears.
    if(message.getData() != null && message.getData().get("mxd_type") != null
        && message.getData().get("mxd_msg_id") != null) {
      final var messageBundle = new Bundle();
      messageBundle.putString("messageid", message.getData().get("mxd_msg_id"));
      messageBundle.putString("type", message.getData().get("mxd_type"));
      AnalyticsManager.getInstance().logEvent("Notification_Show", messageBundle);
      Log.d("c8.d", "logging id [" + message.getData().get("mxd_msg_id") + "]");

      // The copied fields travel under "intentRemoteMessage", which handleIntent reads back when
      // the notification is tapped.
      final var intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(CommsHelper.getLongbowPref(context, "intent")));

      intent.putExtra("intentRemoteMessage", buildDataBundle(message));

      Log.d("c8.d", "intent url = " + CommsHelper.getLongbowPref(context, "intent"));

      // Each notification uses a request code derived from its message id, so each keeps its own
      // extras.
      var contentIntent = PendingIntent.getActivity(context,
          message.getData().get("mxd_msg_id").hashCode(), intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      // MONITOR messages open the scheme url of their action instead
      if("MONITOR".equalsIgnoreCase(message.getData().get("mxd_type"))) {
        final var scheduledIntent = new Intent(Intent.ACTION_VIEW);
        final var scheduledUrl =
            CommsHelper.getLongbowPref(context, "scheme") + "://" + message.getData().get("mxd_action");
        scheduledIntent.setData(Uri.parse(scheduledUrl));

        Preconditions2.logDebug("c8.d", "updated intent for = " + "MONITOR");

        contentIntent = PendingIntent.getActivity(context, 0, scheduledIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      }

      final var channelId = CommsHelper.getLongbowPref(context, "channel");

      final var notificationSoundUri =
          RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      final var notificationBuilder =
          new NotificationCompat.Builder(context, channelId).setContentTitle(message.getData().get("mxd_title"))
              .setContentText(message.getData().get("mxd_body")).setAutoCancel(true)
              .setSound(notificationSoundUri).setContentIntent(contentIntent)
              .setStyle(new NotificationCompat.BigTextStyle()
                  .bigText(message.getData().get("mxd_body")));

      // tell the delete receiver when the user clears the notification
      final var id = message.getData().get("mxd_msg_id");
      final var deleteIntent = new Intent(context, NotificationDeleteBroadcastReciever.class);
      deleteIntent.setAction("notification_cancelled");
      deleteIntent.putExtra("messageid", id);

      // The request code is derived from the message id, so each notification keeps its own
      // delete intent and reports its dismissal.
      final var deletePendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), deleteIntent,
          PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      // The general channel is set first so that MONITOR messages can override it below.
      notificationBuilder.setDeleteIntent(deletePendingIntent).setChannelId(channelId);

      if("MONITOR".equalsIgnoreCase(message.getData().get("mxd_type"))) {
        // line status are grouped separately from any other notification
        notificationBuilder.setGroup("linestatus");

        // and use the line channel if one is set
        final var linechannelId = CommsHelper.getLongbowPref(context, "linechannel");

        // An empty line channel keeps the general channel.
        if(linechannelId.length() > 0) {
          notificationBuilder.setChannelId(linechannelId);
        }
      }

      // The default 0 is never a valid resource id. getResourceName throws for it and for any
      // unknown id, so both end up white.
      final var colorResource =
          context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt("colour", 0);
      try {
        context.getResources().getResourceName(colorResource);
        notificationBuilder.setColor(context.getResources().getColor(colorResource));

        // if the colour is not a resource we default to white
      } catch(final Resources.NotFoundException nfe) {
        notificationBuilder.setColor(context.getResources().getColor(R.color.white));
      }

      // An icon of 0, or an id that is not a resource, falls back to the default icon.
      var iconResource = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt("icon", 0);

      if(iconResource != 0) {
        // try customer icon resource
        try {
          context.getResources().getResourceName(iconResource);
        } catch(final Resources.NotFoundException nfe) {
          iconResource = R.drawable.default_icon;
        }
      } else {
        iconResource = R.drawable.default_icon;
      }

      notificationBuilder.setSmallIcon(iconResource);

      final var notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // The message id must parse as an int, or Integer.valueOf throws. A repeated id replaces the
      // notification already shown under it.
      if(notificationManager != null && message.getData().get("mxd_msg_id") != null) {
        Preconditions2.logDebug("c8.d", "Displaying a notification to user");
        notificationManager.notify(Integer.valueOf(message.getData().get("mxd_msg_id")),
            notificationBuilder.build());
      }
    } else {
      Preconditions2.logError("c8.d", "remote message null or invalid");
    }
  }

  @Override
  public final void onFailure(final Call call, final IOException e) {
    // A failed register call only marks the manager unregistered. A set listener adds just a log
    // line.
    Preconditions2.logError("c8.d", "Firebase Token register with PushHub failed");
    this.registered = false;
    e.printStackTrace();
    if(this.listener != null) {
      Preconditions2.logDebug("h", "onPushRegisterFail");
    }
  }

  @Override
  public final void onResponse(final Call call, final Response response) {
    Preconditions2.logDebug("c8.d", "onResponse [" + response.toString() + "]");
    // The response is closed before the token fetch starts; a failure to close is only logged.
    try {
      response.close();
    } catch(final Exception e) {
      e.printStackTrace();
    }

    PushManager.fetchFirebaseToken(new MultiPurposeHolder(25, this, new ContextHolder(NotificationManager2.getInstance().context)));
  }
}
