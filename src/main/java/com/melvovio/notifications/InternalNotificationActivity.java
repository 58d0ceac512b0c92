/*
 * Shows a pushed message's title and body, taken from the "intentRemoteMessage" bundle extra, on a
 * screen with a positive and a negative button, and logs analytics on open and on each tap.
 * onCreate fills the views and uses "mxd_type" to decide whether the positive button is shown and
 * which link it carries. onClick routes taps to the two handlers, and both close the screen. The
 * positive handler loads http links into the web view registered on NotificationHandler's
 * urlCallback when one exists; otherwise it sends a VIEW intent, either delayed through that
 * callback or started directly. The activity registers itself as NotificationHandler's listener so
 * a newer notification closes it, and onDestroy clears that registration only if it is still its
 * own.
 */
package com.melvovio.notifications;

import app.map.DisplayUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bridge.dispatch.MigrationHelper;

import app.push.PushManager;

import app.push.NotificationHandler;

import app.push.NotificationListener;

import com.melvovio.analytics.AnalyticsManager;

import uk.co.mxdata.madridmetro.R;

import checks.Preconditions2;

import ads.interstitial.DispatchTask;

public class InternalNotificationActivity extends AppCompatActivity implements View.OnClickListener, NotificationListener {

    /**
     * Message bundle from the launch intent; it stays null when the extra is absent, and both tap
     * handlers read "mxd_msg_id" from it.
     */
    public Bundle remoteMessage;
    public TextView titleView;
    /**
     * Link the positive button opens; it is set only for URL or DEEPLINK types with a non-empty
     * link, otherwise it stays null and the positive handler just finishes.
     */
    public String deepLink;
    /**
     * Read from "mx_deeplink_url" for DEEPLINK messages and only logged; nothing in this class
     * opens it.
     */
    public String fallbackDeepLink;

    public InternalNotificationActivity() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preconditions2.log("InternalNotificationActivity", "onCreate");

        final Intent launchIntent = getIntent();
        final Bundle launchExtras = launchIntent.getExtras();
        // All view setup is inside this check, so when the extra is missing no content view is
        // set, but the listener registration below still runs.
        if (launchExtras != null && launchExtras.get("intentRemoteMessage") != null) {
            final Bundle remoteMessage = launchExtras.getBundle("intentRemoteMessage");
            if (remoteMessage != null) {
                this.remoteMessage = remoteMessage;

                final Bundle analyticsExtras = new Bundle();
                analyticsExtras.putString("messageid", this.remoteMessage.getString("mxd_msg_id"));
                AnalyticsManager.getInstance().logEvent("Notification_Screen", analyticsExtras);

                final String type = remoteMessage.getString("mxd_type");
                Preconditions2.log("InternalNotificationActivity", "type = " + type);

                // A launcher can pass its own layout resource under "custom_text_layout"; getInt
                // returns 0 when the key is absent, which selects the default layout. A custom
                // layout must contain the four IDs looked up below, because the findViewById
                // results are used without null checks.
                int layoutID = launchExtras.getInt("custom_text_layout");
                if (layoutID == 0) {
                    setContentView(R.layout.default_text_layout);
                } else {
                    setContentView(layoutID);
                }

                titleView = findViewById(R.id.notification_title);
                final TextView descriptionView = findViewById(R.id.notification_description);

                final TextView positiveButton = findViewById(R.id.notification_button_positive);
                positiveButton.setOnClickListener(this);

                final TextView negativeButton = findViewById(R.id.notification_button_negative);
                negativeButton.setOnClickListener(this);

                Log.d("InternalNotificationActivity", String.valueOf(remoteMessage));

                final String title = remoteMessage.getString("mxd_title");
                titleView.setText(title);

                final String desc = remoteMessage.getString("mxd_body");
                descriptionView.setText(desc);

                Preconditions2.log("InternalNotificationActivity", "title = " + titleView.getText());
                Preconditions2.log("InternalNotificationActivity", "desc = " + descriptionView.getText());

                String url;

                // The link is read into url only to test it for null or empty; for example, type
                // "URL" with an empty "mxd_doc_url" falls through to the else branch and hides the
                // positive button.
                if ("URL".equals(type)
                        && (url = remoteMessage.getString("mxd_doc_url")) != null && url.length() > 0) {
                    positiveButton.setVisibility(View.VISIBLE);
                    deepLink = remoteMessage.getString("mxd_doc_url");
                    Preconditions2.log("InternalNotificationActivity", "deepLink = " + deepLink);
                } else if ("DEEPLINK".equals(type)
                        && (url = remoteMessage.getString("mxd_deeplink")) != null && url.length() > 0) {
                    positiveButton.setVisibility(View.VISIBLE);
                    deepLink = remoteMessage.getString("mxd_deeplink");
                    fallbackDeepLink = remoteMessage.getString("mx_deeplink_url");

                    Preconditions2.log("InternalNotificationActivity", "deepLink = " + deepLink);
                    Preconditions2.log("InternalNotificationActivity", "fallbackDeepLink = " + fallbackDeepLink);
                } else {
                    // With the positive button gone, the negative button is pinned to the parent's
                    // end edge so it takes the freed place; this cast requires the button's parent
                    // to be a RelativeLayout.
                    positiveButton.setVisibility(View.GONE);
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) negativeButton.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    negativeButton.setLayoutParams(params);
                }

                final String negativeButtonText = remoteMessage.getString("mx_negative_button");

                // The default label depends on the branch above: Cancel when there is a link to
                // follow, OK when the negative button is the only one.
                if (negativeButtonText != null && negativeButtonText.length() > 0) {
                    negativeButton.setText(remoteMessage.getString("mx_negative_button"));
                } else {
                    if (positiveButton.getVisibility() == View.VISIBLE) {
                        negativeButton.setText(getString(android.R.string.cancel));
                    } else {
                        negativeButton.setText(getString(android.R.string.ok));
                    }
                }

                final String positiveButtonText = remoteMessage.getString("mx_positive_button");

                if (positiveButtonText != null && positiveButtonText.length() > 0) {
                    positiveButton.setText(remoteMessage.getString("mx_positive_button"));
                } else {
                    positiveButton.setText(getString(android.R.string.ok));
                }
            }
        }

        // Registering here lets a later notification delivered through NotificationHandler call
        // onNewNotification and close this screen.
        NotificationHandler.getInstance().listener = this;
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Preconditions2.log("InternalNotificationActivity", "onNewIntent");
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's registration intact if it replaced this one
        // before this instance is destroyed.
        if (NotificationHandler.getInstance().listener == this) {
            NotificationHandler.getInstance().listener = null;
        }
        super.onDestroy();
    }

    /**
     * Logs the dismissal with the message id and closes without following any link.
     */
    public void negativeButtonTapped(final View view) {

        Preconditions2.log("InternalNotificationActivity", "negativeButtonTapped");

        final Bundle analyticsExtras = new Bundle();
        analyticsExtras.putString("messageid", remoteMessage.getString("mxd_msg_id"));
        AnalyticsManager.getInstance().logEvent("Notification_Screen_NegativeButton", analyticsExtras);

        finish();
    }

    public void positiveButtonTapped(final View view) {

        Preconditions2.log("InternalNotificationActivity", "positiveButtonTapped");

        final Bundle analyticsExtras = new Bundle();
        analyticsExtras.putString("messageid", remoteMessage.getString("mxd_msg_id"));
        AnalyticsManager.getInstance().logEvent("Notification_Screen_PositiveButton", analyticsExtras);

        // With no link the tap is only logged, and then the screen closes.
        if (deepLink != null) {
            PushManager.getInstance();
            final String screenTitle = titleView.getText().toString();
            final String url = deepLink;
            Preconditions2.log("c8.d", "launchUrl " + url);
            if (url != null) {
                // The "http" prefix covers https too. The web view route needs a registered
                // callback, whose three fields are cast to the container view, the toolbar and the
                // WebView; the toolbar takes this screen's title.
                if (url.startsWith("http") && NotificationHandler.getInstance().urlCallback != null) {
                    // web links are shown in the registered in-app web view
                    Preconditions2.log("c8.d", "url callback set, using this");
                    final MigrationHelper callback = NotificationHandler.getInstance().urlCallback;
                    ((View) callback.primary).setVisibility(View.VISIBLE);
                    ((Toolbar) callback.secondary).setTitle(screenTitle);
                    ((WebView) callback.extra).getSettings()
                            .setUserAgentString(DisplayUtils.getUserAgent(((View) callback.primary).getContext()));
                    ((WebView) callback.extra).loadUrl(url);
                } else {
                    Preconditions2.log("c8.d", "internal deep link or url callback not set");
                    // Non-http links, and http links with no callback registered, go out as a VIEW
                    // intent.
                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    if (NotificationHandler.getInstance().urlCallback != null) {
                        final MigrationHelper callback = NotificationHandler.getInstance().urlCallback;
                        // When a callback exists, the intent is handed to a DispatchTask posted
                        // 500 ms later on the current thread's looper, after this activity has
                        // already called finish below.
                        new Handler(Looper.myLooper()).postDelayed(new DispatchTask(5, callback, intent), 500L);
                    } else {
                        try {
                            // Failures such as no app handling the URI are caught and printed, so
                            // the screen still finishes.
                            startActivity(intent);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached on every path, so the screen closes whether or not a link was opened.
        finish();
    }

    @Override
    public void onClick(final View view) {
        // Both buttons share this listener, so their IDs tell them apart; taps on any other view
        // are ignored.
        if (view.getId() == R.id.notification_button_negative) {
            negativeButtonTapped(view);
        } else if (view.getId() == R.id.notification_button_positive) {
            positiveButtonTapped(view);
        }
    }

    //NotificationListener
    @Override
    public void onNewNotification() {
        // Closes this screen when a newer notification arrives.
        Preconditions2.log("InternalNotificationActivity", "onNewNotification");
        try {
            finish();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
