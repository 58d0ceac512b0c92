/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores an
 * integer kind and two untyped objects, and onClick switches on kind, casts target and payload to
 * the types that branch expects, and runs its handler. The branches share the newest ad log file,
 * forward a chosen log file name, run the onboarding permission prompts, expand or collapse a
 * journey step's intermediate stops, open or download an offline map, handle migration dialog
 * actions and react to balloon clicks. A kind paired with objects of the wrong types fails with a
 * ClassCastException only when the view is clicked, not at construction.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.balloon.BalloonConfig;
import app.journey.IndexedStepInfo;
import app.journey.SchematicAdapter;
import app.journey.StepInfo;
import app.logging.AdLogger;
import app.logging.LogFileHandler;
import app.logging.LogFragment;
import app.onboarding.OnboardingLocationFragment;
import app.onboarding.OnboardingNotificationFragment;
import app.onboarding.OnboardingPrivacyFragment;
import app.shortcuts.OfflineMapCache;
import app.shortcuts.RemoteMap;
import app.shortcuts.ShortcutSearchAdapter;
import app.shortcuts.ShortcutsFragment;
import app.ui.migration.MigrationDialogFragment;
import app.ui.migration.MigrationManager;
import app.ui.migration.MigrationPhase;
import com.inmobi.media.a8_2;
import com.inmobi.media.m8_2;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.skydoves.balloon.Balloon;

import consentmanager.DispatchHelper;

import format.LogHelper;

import java.io.File;
import java.util.ArrayList;

import log.Logger2;

import checks.Preconditions2;

import subscription.BillingManager;

/**
 * Shared click listener; {@code kind} selects which captured handler runs.
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 9 each have their own case, and every other value
     * falls to the default balloon branch.
     */
    public final int kind;
    /**
     * First captured object, cast per branch. For example, it is the log file name string for kind
     * 1 and the SchematicAdapter for kind 5.
     */
    public final Object target;
    /**
     * Second captured object, cast per branch. For kind 9 and the default branch it is the
     * Balloon, while target is only passed to LogHelper.check.
     */
    public final Object payload;

    public ClickActionListener(
            int kind,
            Object target,
            Object payload
    ) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void  onClick(View view) {
        // Each case ends with its own return. Case 1's break on a null file name also ends the
        // method, because nothing follows the switch.
        switch (kind) {
            case 0: { m8_2.a((m8_2) target, (a8_2) payload, view); return; }
            case 1: {
                final String finalLatestLogFileName = (String) target;
                final LogFragment fragment = (LogFragment) payload;
                int requestCode = LogFragment.REQUEST_CODE;
                Preconditions2.checkNotNull(fragment, "this$0");
                // A null name means there is no latest log to share, so the click does nothing.
                if (finalLatestLogFileName == null) break;
                // The fragment's context is stored into the AdLogger singleton when there is one,
                // then read back from contextRef. A context stored earlier is therefore used if
                // the fragment is detached, and if neither exists nothing is shared.
                AdLogger adLogger = AdLogger.Companion.getInstance();
                Context context = fragment.getContext();
                if (context != null) {
                    adLogger.setContext(context);
                }
                final Context safeContext = (Context) adLogger.contextRef.get();
                if (safeContext != null) {
                    final String logDirName = "adlog";
                    // The file is looked up under the cache directory, then adlog, then the given
                    // name. A missing file silently ends the click.
                    File logDir = new File(safeContext.getCacheDir(), logDirName);
                    File latestLogFile = new File(logDir, finalLatestLogFileName);

                    if (latestLogFile.exists()) {
                        // FileProvider.getUriForFile throws IllegalArgumentException unless this
                        // authority, the package name plus .provider, is configured with a path
                        // that covers the adlog cache directory.
                        final String fileProviderAuthority = safeContext.getApplicationContext().getPackageName() + ".provider";
                        Uri contentUri = FileProvider.getUriForFile(safeContext, fileProviderAuthority, latestLogFile);
                        Preconditions2.checkNotNullExpressionValue(contentUri, "getUriForFile(\n         \u2026        logFile\n        )");

                        // The content URI goes out as EXTRA_STREAM with a plain-text type. It is
                        // wrapped in a chooser so the user picks the receiving app.
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        intent.setType("text/plain");
                        final Intent chooser = Intent.createChooser(intent, "Share Log File");
                        safeContext.startActivity(chooser);
                    }
                }
                return;
            }
            case 2: {
                final LogFileHandler handler = (LogFileHandler) target;
                final String fileName = (String) payload;
                Preconditions2.checkNotNull(handler, "this$0");
                Preconditions2.checkNotNull(fileName, "$fileName");
                // Passes the file name straight to the handler's onFileSelected callback after
                // both non-null checks.
                handler.onFileSelected.invoke(fileName);
                return;
            }
            case 3: {
                final OnboardingLocationFragment onboardingLocationFragment = (OnboardingLocationFragment) target;
                final ActivityResultLauncher activityResultLauncher = (ActivityResultLauncher) payload;
                // The first press bumps the count and asks for fine and coarse location; any later
                // press skips the prompt and moves onboarding on. Example: with count 0 the
                // launcher runs and the count becomes 1, so the next tap calls showNextStep.
                if (onboardingLocationFragment.viewModel.locationRequestCount().getValue() < 1) {
                    onboardingLocationFragment.viewModel.locationRequestCount().setValue(onboardingLocationFragment.viewModel.locationRequestCount().getValue() + 1);
                    AnalyticsManager.getInstance().logEvent("Welcome_Location_Allowed");
                    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                    activityResultLauncher.launch(permissions);
                    return;
                }
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                FragmentActivity activity = onboardingLocationFragment.getActivity();
                onboardingManager.getClass();
                OnboardingManager.showNextStep(activity);
                return;
            }
            case 4: {
                final OnboardingNotificationFragment onboardingNotificationFragment = (OnboardingNotificationFragment) target;
                final ActivityResultLauncher activityResultLauncher = (ActivityResultLauncher) payload;
                // Same one-shot pattern as the location step, but it asks for POST_NOTIFICATIONS,
                // and the later press shows the privacy onboarding fragment directly.
                if (onboardingNotificationFragment.viewModel.notificationRequestCount().getValue() < 1) {
                    onboardingNotificationFragment.viewModel.notificationRequestCount().setValue(onboardingNotificationFragment.viewModel.notificationRequestCount().getValue() + 1);
                    AnalyticsManager.getInstance().logEvent("Welcome_Notifications_Allowed");
                    String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
                    activityResultLauncher.launch(permissions);
                    return;
                }
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                onboardingManager.getClass();
                onboardingManager.showFragment(new OnboardingPrivacyFragment());
                return;
            }
            case 5: {
                // Expands or collapses the intermediate stops below the pressed step.
                final SchematicAdapter schematicAdapter = (SchematicAdapter) target;
                final StepInfo stepInfo = (StepInfo) payload;
                ArrayList<StepInfo> mutable = schematicAdapter.items;
                // indexOf relies on StepInfo equality. The step must be in items and must not be
                // the last item, because the next item is read unconditionally.
                final int pos = mutable.indexOf(stepInfo);
                Logger2.log("v", "onExpandButtonPressed pos [" + pos + "]");
                final int nextItemType = mutable.get(pos + 1).drawableRes;
                // If the row after the step already has drawableRes 6, its stops are showing and
                // this click removes them; otherwise it inserts them.
                final int isInsertion = (nextItemType == 6) ? 0 : 1;

                final int stepTitleRes = stepInfo.titleRes;
                // The step's titleRes is used as the key to fetch the leg. The number of stops in
                // that leg decides how many rows are added or removed.
                String[] intermediaryStops = schematicAdapter.journey
                        .getLeg(stepTitleRes)
                        .getIntermediateStops();

                // Rebinds the pressed step row before its child rows change.
                schematicAdapter.notifyItemChanged(pos);
                if (isInsertion == 0) {
                    Logger2.log("v", "is removal [" + intermediaryStops.length + "]");
                    AnalyticsManager.getInstance().logEvent(
                            "CardView_JourneyResult_ShowStops",
                            "interaction",
                            "hide");
                    // Walks from the last stop backward so that removing a row never shifts an
                    // index still to be visited. Example: pos 3 with two stops checks index 5,
                    // then index 4.
                    for (int i = intermediaryStops.length - 1; i >= 0; i--) {
                        int childPos = pos + 1 + i;
                        if (mutable.get(childPos).drawableRes == 6) {
                            mutable.remove(childPos);
                            Logger2.log("v", "remove at[" + (childPos) + "] [" + intermediaryStops[i] + "]");
                        }
                    }
                    // Announces rows pos+1 through pos+length as removed, the same span the loop
                    // visited.
                    schematicAdapter.notifyItemRangeRemoved(pos + 1, intermediaryStops.length);
                } else {
                    Logger2.log("v", "is insertion [" + intermediaryStops.length + "]");
                    AnalyticsManager.getInstance().logEvent(
                            "CardView_JourneyResult_ShowStops",
                            "interaction",
                            "show");
                    for (int i = 0; i < intermediaryStops.length; i++) {
                        // Each inserted child has drawableRes 6, the parent's titleRes and the
                        // stop's index in textRes. Example: with pos 3 and three stops, rows go to
                        // 4, 5 and 6 with textRes 0, 1 and 2.
                        IndexedStepInfo childInfo = new IndexedStepInfo(6, stepTitleRes);
                        childInfo.textRes = i;
                        int childPos = pos + 1 + i;
                        mutable.add(childPos, childInfo);
                        Logger2.log("v", "add at[" + (childPos) + "] [" + intermediaryStops[i] + "]");
                    }
                    schematicAdapter.notifyItemRangeInserted(pos + 1, intermediaryStops.length);
                }
                return;
            }
            case 6: {
                final ShortcutSearchAdapter shortcutSearchAdapter = (ShortcutSearchAdapter) target;
                final RemoteMap safeRemoteMapItem = (RemoteMap) payload;
                final ShortcutsFragment shortcutsFragment = (ShortcutsFragment) shortcutSearchAdapter.listener;
                // Nothing happens while the fragment has no activity, because both the cache check
                // and the download use it.
                if (shortcutsFragment.getActivity() != null) {
                    // A map that is already downloading is only remembered as pendingMap. The
                    // latest tapped map replaces any earlier pending one without starting a second
                    // download.
                    if (safeRemoteMapItem.downloading) {
                        Logger2.log("r", "onClickedRemoteMap already downloading, make sure this is the most recent expected");
                        shortcutsFragment.pendingMap = safeRemoteMapItem;
                        return;
                    }

                    OfflineMapCache offlineCacheManager = OfflineMapCache.getInstance();
                    FragmentActivity activityContext = shortcutsFragment.getActivity();
                    offlineCacheManager.getClass();
                    final String partialMapName = safeRemoteMapItem.name;
                    // Checks the offline cache by the map's name to choose between downloading and
                    // opening.
                    final boolean exists = OfflineMapCache.hasMap(activityContext, partialMapName);

                    if (!exists) {
                        LogHelper.logParts("onClickedRemoteMap try to download [", partialMapName, "]", "r");
                        RecyclerView.Adapter remoteMapsAdapter = shortcutsFragment.remoteMapsAdapter;
                        remoteMapsAdapter.getClass();

                        // The item is flagged as downloading and the whole list is refreshed
                        // before the download starts, so a repeated tap takes the early return
                        // above.
                        safeRemoteMapItem.downloading = true;
                        remoteMapsAdapter.notifyDataSetChanged();
                        shortcutsFragment.pendingMap = safeRemoteMapItem;

                        OfflineMapCache.getInstance().downloadMap(shortcutsFragment.getActivity(), partialMapName);

                    } else {

                        LogHelper.logParts("onClickedRemoteMap try to open [", partialMapName, "]", "r");
                        // A cached map opens directly from its title, name and source without
                        // touching pendingMap.
                        ShortcutsFragment.openMapFragment(safeRemoteMapItem.title, partialMapName, safeRemoteMapItem.source, false);
                    }
                }
                return;
            }
            case 7: {
                final Bundle  analyticsBundle= (Bundle) target;
                final Fragment fragment = (MigrationDialogFragment) payload;
                String dialogTag = MigrationDialogFragment.TAG;
                Preconditions2.checkNotNull(analyticsBundle, "$analyticsBundle");
                Preconditions2.checkNotNull(fragment, "this$0");
                // Logs the captured analytics bundle before sending the user to subscription
                // management for the dialog's activity.
                AnalyticsManager.getInstance().logEvent("Migration_Manage_Sub", analyticsBundle);
                BillingManager billingManager = BillingManager.getInstance();
                FragmentActivity activity = fragment.getActivity();
                billingManager.getClass();
                BillingManager.openManageSubscription(activity);
                return;
            }
            case 8: {
                final MigrationDialogFragment fragmentInstance = (MigrationDialogFragment) target;
                final String url = (String) payload;
                String dialogTag = MigrationDialogFragment.TAG;
                Preconditions2.checkNotNull(fragmentInstance, "this$0");

                // The event bundle records the dispatch status, the dialog's source argument (null
                // when the dialog has no arguments) and the phase ordinal. Reordering the
                // MigrationPhase values therefore changes what is logged.
                Bundle analyticsBundle = new Bundle();
                String tag = MigrationManager.TAG;
                analyticsBundle.putString("status", DispatchHelper.getDefaultInstance().getStatusName());
                BaseBundle arguments = fragmentInstance.getArguments();
                analyticsBundle.putString("source", arguments != null ? arguments.getString("source") : null);
                MigrationPhase phase = DispatchHelper.getDefaultInstance().getPhase();
                Preconditions2.checkNotNull(phase, "phase");
                analyticsBundle.putInt("phase", phase.ordinal());
                AnalyticsManager.getInstance().logEvent("Migration_Blog_Post_Open", analyticsBundle);

                Context context = fragmentInstance.getContext();
                Logger2.log("launchUrl", url);
                // With no context or no URL the event is still logged but nothing opens. On a
                // device with no handler for the VIEW intent, the stack trace is only printed.
                if (context != null && url != null) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(268435456);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 9: {
                final Balloon balloon = (Balloon) payload;
                // This branch checks target and the balloon and touches its content view. Unlike
                // the default branch, it never dismisses the balloon.
                LogHelper.check(target);
                Preconditions2.checkNotNull(balloon, "this$0");
                balloon.getContentView().getClass();
                return;
            }
            default: {
                final Balloon balloon = (Balloon) payload;
                LogHelper.check(target);
                Preconditions2.checkNotNull(balloon, "this$0");
                // Reads the dismiss-on-click setting on every click from a BalloonConfig built on
                // the content view's context, and dismisses only when that setting is true.
                if (new BalloonConfig(balloon.getContentView().getContext()).isDismissOnClick) {
                    balloon.dismiss();
                }
            }
        }
    }
}
