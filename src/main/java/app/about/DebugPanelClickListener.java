/*
 * Runs one debug action per tap, chosen by an action id fixed when the listener is created.
 * onClick switches on that id and works through the owning fragment, which supplies the context,
 * the map and route view models and the panel's display flags. Many branches change state and then
 * call refreshContent so the panel redraws. That state includes fragment flags, tooltip and push
 * preferences, the static CommsHelper.urlSuffix and the migration phase. Other branches fake push
 * notifications, send a ping request or mail recent log lines. Any id outside 0 to 28 falls
 * through to the default branch.
 */
package app.about;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.RemoteMessage;

import app.comms.CommsHelper;
import consent.ConsentHelper;
import app.map.bridge.LogBuffer;
import dispatch.DispatchRunnable;
import consentmanager.AdCounter;
import consentmanager.DispatchHelper;
import log.Logger2;
import app.map.DisplayUtils;
import app.map.MapManager;
import app.mapupdate.MapUpdateChecker;
import app.ui.migration.MigrationManager;
import app.ui.migration.MigrationPhase;
import app.navigation.RouteViewModel;
import notification.NotificationManager2;
import app.push.NotificationHandler;
import app.push.PushManager;
import pushlog.PushLogger;
import tasks.UpdateTestStatusTask;
import tooltips.TooltipManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import uk.co.mxdata.madridmetro.R;

/**
 * Each debug row gets its own instance; the pair of fields is read on every tap and never
 * reassigned.
 */
public final class DebugPanelClickListener implements View.OnClickListener {
    public final int actionId;
    public final DebugFragment fragment;

    public DebugPanelClickListener(DebugFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = actionId;
        // Only the push test mode branch sets this; it carries the new state into
        // UpdateTestStatusTask.
        boolean enabled = false;
        DebugFragment f = fragment;
        
        switch (i) {
            case 0: { // Reset tooltips
                // initPrefs binds the tooltip preferences to the activity before prefs is read, so
                // the clear below acts on that store; clear().apply() removes every stored tooltip
                // key in memory at once and writes to disk later.
                TooltipManager tooltipManager = TooltipManager.getInstance();
                tooltipManager.initPrefs(f.getActivity());
                Logger2.log("c", "resetAll");
                tooltipManager.prefs.edit().clear().apply();
                f.refreshContent();
                break;
            }

            case 1:
                // XOR with true flips the flag, then refreshContent redraws the panel; cases 10,
                // 19, 20 and 24 follow the same pattern for other sections.
                f.showNotifications ^= true;
                f.refreshContent();
                break;

            case 2: { // Toggle push test mode
                NotificationManager2 n = NotificationManager2.getInstance();
                Context activity = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "toggleTestMode");
                PushManager pushManager = n.pushHandler.pushManager;
                PushLogger.log("c8.d", "updateUserTestStatus");
                // The flag is stored as a string: a missing key reads as "f" and equalsIgnoreCase
                // treats "F" as off too, so the first tap on a fresh install stores "t".
                SharedPreferences sharedPreferences = activity.getSharedPreferences("firebasecounters", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (sharedPreferences.getString("notification_test_enabled", "f").equalsIgnoreCase("f")) {
                    editor.putString("notification_test_enabled", "t");
                    enabled = true;
                } else {
                    editor.putString("notification_test_enabled", "f");
                }
                // apply() updates the in-memory preferences before returning, so the new value is
                // already visible to any reader of this store when the task below starts.
                editor.apply();
                // The task gets the new state as enabled, which is true only when this tap turned
                // the mode on.
                PushManager.runInBackground(new UpdateTestStatusTask(pushManager, activity, enabled));
                f.refreshContent();
                break;
            }

            case 3: { // Get token
                NotificationManager2 n = NotificationManager2.getInstance();
                TokenCallback callback = new TokenCallback(f);
                Logger2.log(NotificationManager2.TAG, "getToken");
                NotificationHandler h = n.pushHandler;
                PushManager p = PushManager.getInstance();
                // The token request runs off the UI thread through PushManager; the result is
                // handed to TokenCallback, which holds the fragment.
                DispatchRunnable runnable = new DispatchRunnable(26, h, callback);
                p.runInBackground(runnable);
                break;
            }

            case 4: { // Push Simple
                NotificationManager2 n = NotificationManager2.getInstance();
                FragmentActivity a = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "fakeSimpleNotification");
                NotificationHandler h = n.pushHandler;
                PushManager p = PushManager.getInstance();
                // Builds a fake SIMPLE message with no link and posts it as a notification; cases
                // 6 to 8 repeat this with URL and DEEPLINK types.
                RemoteMessage msg = h.buildTestMessage(a, "SIMPLE", null);
                p.showNotification(a, msg);
                break;
            }

            case 5:
                MapManager.getInstance().resetToBundledMap(f.getActivity());
                break;

            case 6: { // Push URL
                NotificationManager2 n = NotificationManager2.getInstance();
                FragmentActivity a = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "fakeUrlNotification");
                NotificationHandler h = n.pushHandler;
                PushManager p = PushManager.getInstance();
                RemoteMessage msg = h.buildTestMessage(a, "URL", null);
                p.showNotification(a, msg);
                break;
            }

            case 7: { // Push Deeplink Subs
                NotificationManager2 n = NotificationManager2.getInstance();
                FragmentActivity a = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "fakeDeepLinkNotification");
                String deeplinkSubs = a.getString(R.string.deep_link_scheme) + "://" + 
                                      a.getString(R.string.deep_link_host) + "/" + 
                                      a.getString(R.string.deep_link_subscription_segment);
                NotificationHandler h = n.pushHandler;
                PushManager p = PushManager.getInstance();
                RemoteMessage msg = h.buildTestMessage(a, "DEEPLINK", deeplinkSubs);
                p.showNotification(a, msg);
                break;
            }

            case 8: { // Push Deeplink Map
                NotificationManager2 n = NotificationManager2.getInstance();
                FragmentActivity a = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "fakeDeepLinkNotification");
                // Same scheme and host as case 7 but with the fixed path "/map" instead of a
                // resource segment.
                String deeplinkMap = a.getString(R.string.deep_link_scheme) + "://" + 
                                     a.getString(R.string.deep_link_host) + "/map";
                NotificationHandler h = n.pushHandler;
                PushManager p = PushManager.getInstance();
                RemoteMessage msg = h.buildTestMessage(a, "DEEPLINK", deeplinkMap);
                p.showNotification(a, msg);
                break;
            }

            case 9: { // Push Popup
                NotificationManager2 n = NotificationManager2.getInstance();
                FragmentActivity a = f.getActivity();
                Logger2.log(NotificationManager2.TAG, "fakePopup");
                NotificationHandler h = n.pushHandler;
                // Instead of posting a notification, wraps the message's data bundle in an intent
                // whose action and extra key are both "intentRemoteMessage". It passes that intent
                // to handleIntent, then calls openNotification.
                Intent intent = new Intent();
                intent.setAction("intentRemoteMessage");
                PushManager p = PushManager.getInstance();
                RemoteMessage msg = h.buildTestMessage(a, "SIMPLE", null);
                intent.putExtra("intentRemoteMessage", p.buildDataBundle(msg));
                h.handleIntent(a, intent);
                h.openNotification(a);
                break;
            }

            case 10:
                f.showOtaData ^= true;
                f.refreshContent();
                break;

            case 11: // Toggle loading
                // Reads the current Boolean and sets its negation; setValue notifies observers at
                // once on this main thread.
                f.mapViewModel.isLoading().setValue(!(Boolean) f.mapViewModel.isLoading().getValue());
                break;

            case 12: // Map update check
                new MapUpdateChecker(f.getContext()).requestUpdate(f.getActivity(), f.mapViewModel);
                break;

            case 13:
                AdCounter.show(f.getActivity());
                break;

            case 14:
                ConsentHelper.showConsent(f.getActivity());
                break;

            case 15: { // Ping Me
                // A new OkHttpClient is made per tap and the call is enqueued, so the response or
                // failure arrives later on the fragment's updateListener. The toast below shows as
                // soon as the request is queued, not when it is answered.
                OkHttpClient client = new OkHttpClient();
                Context ctx = f.getContext();
                String pingRid = ctx.getString(R.string.rid_debug_ping);
                // The URL comes from CommsHelper.buildUrl with the debug ping request id read from
                // resources.
                String urlPing = CommsHelper.buildUrl(ctx, pingRid);
                Request.Builder builder = new Request.Builder();
                builder.url(urlPing);
                builder.header("User-Agent", DisplayUtils.getUserAgent(f.getContext()));
                // The tag can be read back with Request.tag(), letting the listener tell this
                // request apart.
                builder.tag("debug_request");
                client.newCall(builder.build()).enqueue(f.updateListener);
                Log.d("Debug PingMe", "sent");
                Toast.makeText(f.getActivity(), "ping me sent", Toast.LENGTH_LONG).show();
                break;
            }

            case 16: // Toggle RID debug suffix
                // urlSuffix is static, so the change holds for the whole process until the next
                // tap: empty means off, "&debug=t" means on.
                if (CommsHelper.urlSuffix.equals("")) {
                    CommsHelper.urlSuffix = "&debug=t";
                    Toast.makeText(f.getActivity(), "debugRID added", Toast.LENGTH_LONG).show();
                    Log.d("debugRID", "added");
                } else {
                    CommsHelper.urlSuffix = "";
                    Toast.makeText(f.getActivity(), "debugRID removed", Toast.LENGTH_LONG).show();
                    Log.d("debugRID", "removed");
                }
                break;

            case 17: { // Mail Log
                Context ctxMail = f.getContext();
                // ACTION_SENDTO with a bare "mailto:" URI limits matching apps to mail clients;
                // subject and body go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Last 100 Logs");
                intent.setData(Uri.parse("mailto:"));
                
                StringBuilder sb = new StringBuilder();
                ArrayList logs = LogBuffer.getLogLines();
                // Takes at most the last 100 entries. For example, 250 entries give indices 150 to
                // 249. The Math.max keeps the start at 0 when the buffer holds fewer.
                for (String line : (List<String>) logs.subList(Math.max(logs.size() - 100, 0), logs.size())) {
                    sb.append(line);
                    sb.append("\n");
                }
                
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                // resolveActivity returns null when no app can take the intent; skipping
                // startActivity then avoids an ActivityNotFoundException, and the tap does
                // nothing.
                if (intent.resolveActivity(ctxMail.getPackageManager()) != null) {
                    ctxMail.startActivity(intent);
                }
                break;
            }

            case 18: { // Error State
                RouteViewModel rvm = f.routeViewModel;
                // Creates the LiveData if absent, starting at FALSE, then sets TRUE so the route
                // view model reports an error.
                if (rvm.errorState == null) {
                    rvm.errorState = new MutableLiveData<>(Boolean.FALSE);
                }
                rvm.errorState.setValue(Boolean.TRUE);
                f.refreshContent();
                break;
            }

            case 19:
                f.showDeviceInfo ^= true;
                f.refreshContent();
                break;

            case 20:
                f.showViewModel ^= true;
                f.refreshContent();
                break;

            case 21: {
                // Forces phase 0: sets the phase on the default MigrationManager, then calls
                // applyPhase with the fragment context. Cases 25 to 28 and default do the same for
                // phases 1 to 5.
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_0;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }

            case 22: // Migration Trial Run
                // Map id and version are read from the map view model's LiveData and passed with
                // the source label "debug".
                DispatchHelper.getDefaultInstance().showUpsell(f.getActivity(), (Integer) f.mapViewModel.getMapId().getValue(), (Integer) f.mapViewModel.getMapVersion().getValue(), "debug");
                break;

            case 23: // Migration Launch
                MigrationManager.openGlobalApp(f.getContext());
                break;

            case 24:
                f.showRawData ^= true;
                f.refreshContent();
                break;

            case 25: {
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_1;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }

            case 26: {
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_2;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }

            case 27: {
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_3;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }

            case 28: {
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_4;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }

            default: {
                // Reached for id 29 and any other unmatched id, negatives included; all of them
                // force PHASE_5.
                MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
                migrationManager.phase = MigrationPhase.PHASE_5;
                DispatchHelper.getDefaultInstance().applyPhase(f.getContext());
                f.refreshContent();
                break;
            }
        }
    }
}
