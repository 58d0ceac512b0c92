/*
 * Runs one of many HomeActivity startup and UI steps, picked by the actionId fixed at
 * construction, so one Runnable class can be posted to handlers or to runOnUiThread for each step.
 * Several steps chain to others by building a new instance with another id: 0 posts 4 to show the
 * main UI, 3 posts 5 or 6 to load the map after checking the map bundle, and 10 posts 12 after a
 * 500 ms delay to look at a subscription upsell. Step 1 updates GDPR consent bookkeeping in
 * SharedPreferences before asking the consent manager for consent. Step 13 finishes splash
 * handling once ad setup is done, and any id without its own case switches the map through the
 * navigator.
 */
package com.melvovio.isubway.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.applovin.impl.sdk.AppStepTask;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import ads.interstitial.AdConsentHelper;
import ads.interstitial.AdDebugLog;
import ads.interstitial.AdTrigger;
import ads.interstitial.ConsentManager;
import ads.interstitial.DispatchTask;

import app.map.bridge.BundleManager;
import app.map.bridge.LogBuffer;
import bundle.VersionComparator;

import app.bridge.dispatch.TaskRunnable;

import config.RemoteConfig;

import consentmanager.DispatchHelper;
import consentmanager.InitGuard;

import app.ui.migration.MigrationTypeFormatter;

import log.Logger2;

import app.logging.AdLogger;

import app.map.DisplayUtils;
import app.map.MapManager;

import app.ui.migration.MigrationManager;
import app.ui.migration.MigrationPhase;

import notification.NotificationManager2;

import ratings.RatingsPrompt;

import review.ReviewResultHandler;

import subscription.BillingManager;
import subscription.SubscriptionUpsellHelper;

import tooltips.TooltipManager;

import app.mapupdate.MapUpdateChecker;

import app.navigation.MainViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.mxdata.madridmetro.R;

public final class HomeActivityRunnable implements Runnable {
    /**
     * Selects the branch of run(): ids 0 to 18 each have a case, and any other value falls to the
     * default map switch.
     */
    public final int actionId;
    public final HomeActivity activity;

    public HomeActivityRunnable(HomeActivity homeActivity, int actionId) {
        this.actionId = actionId;
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        int actionId = this.actionId;
        HomeActivity activity = this.activity;
        // Starts as 1 and is cleared only in step 3 when the pending OTA version reads as null, so
        // it acts as a flag.
        int hasUpdate = 1;
        switch (actionId) {
            // Does no work itself but re-posts step 4 through runOnUiThread, so showMainUi runs on
            // the UI thread whichever thread this step ran on.
            case 0: {
                int requestCode = HomeActivity.requestCode;
                activity.getClass();
                activity.runOnUiThread(new HomeActivityRunnable(activity, 4));
                return;
            }
            case 1: {
                int requestCode = HomeActivity.requestCode;
                activity.getClass();
                Logger2.debug("HomeActivity", "whenFetchedAndReady");
                // Skips everything when remote config turns off the consent form or the activity
                // is already destroyed; a null consentManager also ends the step with no consent
                // request.
                if (RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form") && !activity.isDestroyed()) {
                    ConsentManager consentManager = activity.consentManager;
                    if (consentManager != null) {
                        String tag = ConsentManager.TAG;
                        AdDebugLog.debug(tag, "onNewSession");
                        AdLogger.Companion.getInstance().onNewSession(activity);
                        if (RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form")) {
                            AdDebugLog.info(tag, "on New Session");
                            long maxSessions = RemoteConfig.getInstance().getLong("ad_limited_consent_max_sessions");
                            long maxDays = RemoteConfig.getInstance().getLong("ad_limited_consent_max_days");
                            String helperTag = AdConsentHelper.TAG;
                            InitGuard.check();
                            int adConfig = AdConsentHelper.getAdConfig(activity);
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("GDPR", 0);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            // Each pass bumps the session counter before any limit check, so a
                            // stored 4 becomes 5 and the checks below compare 5.
                            long sessions = sharedPreferences.getLong("sessions_since_consent", 0L) + 1;
                            edit.putLong("sessions_since_consent", sessions);
                            long tcfAgeDays = 0;
                            String consentDates = sharedPreferences.getString("google_consent_date", "");
                            long lastConsent = sharedPreferences.getLong("google_consent_date_last", 0L);
                            // Converts the older text record into a millisecond timestamp once:
                            // only when no timestamp is stored yet and the text is neither empty
                            // nor "None". The first entry before ", " is parsed with the pattern
                            // below, and a parse failure is printed and leaves lastConsent at 0.
                            if (lastConsent == 0 && consentDates != null && consentDates.length() != 0 && !Intrinsics.areEqual(consentDates, "None")) {
                                String firstDate = (String) kotlin.collections.CollectionsKt.first(kotlin.text.StringsKt.split(consentDates, new String[]{", "}, false, 0));
                                if (firstDate == null) {
                                    firstDate = "";
                                }
                                if (firstDate.length() > 0) {
                                    DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT);
                                    try {
                                        Date parsedDate = simpleDateFormat.parse(firstDate);
                                        if (parsedDate != null) {
                                            lastConsent = parsedDate.getTime();
                                            edit.putLong("google_consent_date_last", lastConsent);
                                        }
                                        AdDebugLog.debug(tag, "onNewSession updated last consent date in new format");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The session count and any converted timestamp are committed with
                            // apply() before the limit checks, which use the local copies.
                            edit.apply();
                            // The session and day limits apply only when the ad config is not 1;
                            // with config 1 nothing is purged in this block.
                            if (adConfig != 1) {
                                AdDebugLog.debug(tag, "onNewSession ad config is ".concat(MigrationTypeFormatter.nameOf(adConfig)));
                                // Whole days since the last consent, by integer division of
                                // elapsed milliseconds by 86400000 (one day); with no stored
                                // timestamp the count is 0, so the day limit can't be reached.
                                long daysSinceConsent = lastConsent == 0 ? 0L : (System.currentTimeMillis() - lastConsent) / 86400000;
                                // A limit counts as reached only if it is configured as 1 or more
                                // and the counter has reached it; a limit of 0 or less is off.
                                boolean daysLimitReached = daysSinceConsent > 0 && 1 <= maxDays && maxDays <= daysSinceConsent;
                                boolean sessionLimitReached = sessions > 0 && 1 <= maxSessions && maxSessions <= sessions;
                                // Three outcomes: with both limits on, the TCF string is purged
                                // only when both are reached; with only the session limit on, when
                                // sessions reach it; with only the day limit on, when days reach
                                // it. Example: maxSessions 10, maxDays 0 and sessions 10 fall
                                // through to the session-limit purge below.
                                if (maxDays <= 0 || maxSessions <= 0 || !daysLimitReached || !sessionLimitReached) {
                                    if (maxDays > 0 || !sessionLimitReached) {
                                        if (maxSessions <= 0 && daysLimitReached) {
                                            AdDebugLog.debug(tag, "onNewSession consent has been reset due to days limit in remote config");
                                            String daysResetTag = AdConsentHelper.TAG;
                                            InitGuard.check();
                                            Context applicationContext = activity.getApplicationContext();
                                            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                                            AdConsentHelper.purgeTcfString(applicationContext);
                                        }
                                    } else {
                                        AdDebugLog.debug(tag, "onNewSession consent has been reset due to session limit in remote config");
                                        String sessionResetTag = AdConsentHelper.TAG;
                                        InitGuard.check();
                                        Context applicationContext = activity.getApplicationContext();
                                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                                        AdConsentHelper.purgeTcfString(applicationContext);
                                    }
                                } else {
                                    AdDebugLog.debug(tag, "onNewSession consent has been reset due to remote config");
                                    String remoteResetTag = AdConsentHelper.TAG;
                                    InitGuard.check();
                                    Context applicationContext = activity.getApplicationContext();
                                    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                                    AdConsentHelper.purgeTcfString(applicationContext);
                                }
                            } else {
                                AdDebugLog.debug(tag, "onNewSession ad config is ALL");
                            }
                            String tcfTag = AdConsentHelper.TAG;
                            InitGuard.check();
                            try {
                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                // A missing stored value falls back to this default literal, so
                                // the substring below always has a string to read from.
                                String tcString = "AAAAAAA";
                                String storedTcString = defaultSharedPreferences.getString("IABTCF_TCString", "AAAAAAA");
                                if (storedTcString != null) {
                                    tcString = storedTcString;
                                }
                                // Decodes the creation time (in deciseconds) from the TC string header
                                String header = tcString.subSequence(1, 7).toString();
                                // The header is the six characters after the first, so a stored
                                // string shorter than seven characters throws and lands in the
                                // catch below, leaving tcfAgeDays at 0.
                                int length = header.length();
                                long created = 0;
                                // Reads the six characters as base-64 digits, most significant
                                // first: "BC" would give 1*64+2 = 66. A character missing from the
                                // alphabet yields digit -1 rather than an error.
                                for (int index = 0; index < length; index++) {
                                    char charAt = header.charAt(index);
                                    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
                                    int digit = 0;
                                    while (true) {
                                        if (digit >= 64) {
                                            digit = -1;
                                            break;
                                        } else if (alphabet.charAt(digit) == charAt) {
                                            break;
                                        } else {
                                            digit++;
                                        }
                                    }
                                    created = (created * 64) + digit;
                                }
                                // created counts tenths of a second, so times 100 gives
                                // milliseconds; the gap to now divided by 86400000 is the age in
                                // whole days.
                                tcfAgeDays = (System.currentTimeMillis() - (created * 100)) / 86400000;
                            } catch (Exception e) {
                                AdDebugLog.error(AdConsentHelper.TAG, "TCF String date check failed: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // This purge ignores the session and day limits and runs even when the
                        // limit block above was skipped.
                        if (RemoteConfig.getInstance().getBoolean("ad_google_consent_purge")) {
                            AdDebugLog.debug(tag, "onNewSession force purge from remote config");
                            String purgeTag = AdConsentHelper.TAG;
                            InitGuard.check();
                            AdConsentHelper.purgeTcfString(activity);
                        }
                        // Consent is requested on every pass that reaches here, after any purge,
                        // with the activity's listener receiving the result.
                        consentManager.requestConsent(activity, activity.consentListener);
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                // Applies localized text to the upsell banner and the moving notice; the button
                // text is not set directly, a listener holding the localizer, button and string id
                // is added to RemoteConfig instead.
                com.bumptech.glide.RemoteTextLocalizer localizer = activity.localizer;
                localizer.applyText(activity.upsellBannerText, R.string.upsell_banner_text);
                Button button = activity.upsellButton;
                Intrinsics.checkNotNullParameter(button, "button");
                RemoteConfig.getInstance().addListener(new androidx.profileinstaller.RemoteConfigButtonText(localizer, button, R.string.upsell_button_text, 8));
                localizer.applyText(activity.movingTitle, R.string.we_re_moving);
                localizer.applyText(activity.movingSubtitle, R.string.find_out_more_about_the_new_app);
                return;
            }
            case 3: {
                int requestCode = HomeActivity.requestCode;
                activity.getClass();
                MapManager.getUserAgentInstance().getClass();
                BundleManager.getInstance().getClass();
                // When the bundled map version is newer than the active one, the bundled map is
                // restored, an update check starts and step 5 loads the map on the UI thread.
                if (VersionComparator.isNewer(BundleManager.getBundledVersion(activity), BundleManager.getActiveVersion(activity))) {
                    Logger2.debug("HomeActivity", "bundle needs installing, install");
                    MapManager.getUserAgentInstance().resetToBundledMap(activity);
                    new MapUpdateChecker(activity.getApplicationContext()).checkForUpdate(activity, activity.mainViewModel);
                    activity.runOnUiThread(new HomeActivityRunnable(activity, 5));
                    return;
                }
                MapManager.getUserAgentInstance().getClass();
                BundleManager.getInstance().getClass();
                // A non-null available_version in ota_prefs marks a downloaded update waiting to
                // install; this path migrates and posts no map load itself.
                if (activity.getSharedPreferences("ota_prefs", 0).getString("available_version", null) != null) {
                    Logger2.debug("HomeActivity", "update bundle ready to install, install");
                    MapManager.getUserAgentInstance().getClass();
                    BundleManager.getInstance().getClass();
                    String pendingVersion = activity.getSharedPreferences("ota_prefs", 0).getString("available_version", null);
                    // The value is read again; a null here clears hasUpdate and the step only logs
                    // that there is nothing to migrate.
                    if (pendingVersion == null) {
                        hasUpdate = 0;
                    }
                    if (hasUpdate != 0) {
                        LogBuffer.debug("a7.c", "migrateToUpdate: Update available");
                        BundleManager.getInstance().getClass();
                        String bundleTag = BundleManager.TAG;
                        LogBuffer.debug(bundleTag, "migrateToUpdate");
                        String activeCity = activity.getSharedPreferences("ota_prefs", 0).getString("active_city", null);
                        String activeVersion = BundleManager.getActiveVersion(activity);
                        String newVersion = activity.getSharedPreferences("ota_prefs", 0).getString("available_version", null);
                        LogBuffer.debug(bundleTag, format.LogHelper.concat("lastActiveVersion [", activeVersion, "] newUpdatedVersion[", newVersion, "]"));
                        // Migration needs a known active version that differs from the new one;
                        // otherwise the activity is told through onMigrationFailed and the step
                        // stops.
                        if (activeVersion == null || activeVersion.equals(newVersion)) {
                            LogBuffer.error(bundleTag, format.LogHelper.concat("Migration not possible from [", activeVersion, "] to [", newVersion, "]"));
                            LogBuffer.error(bundleTag, "notify migration failed");
                            activity.onMigrationFailed("No Migration Available");
                            return;
                        }
                        BundleManager.migrate(activity, activeCity, newVersion, activity);
                        return;
                    }
                    LogBuffer.debug("a7.c", "migrateToUpdate: No update to migrate to");
                    return;
                }
                // With no newer bundle and no pending update, the existing bundle stays, an update
                // check starts and step 6 loads the map on the UI thread.
                Logger2.debug("HomeActivity", "using existing bundle, check for updates on launch");
                new MapUpdateChecker(activity.getApplicationContext()).checkForUpdate(activity, activity.mainViewModel);
                activity.runOnUiThread(new HomeActivityRunnable(activity, 6));
                return;
            }
            case 4: {
                int requestCode = HomeActivity.requestCode;
                activity.showMainUi();
                return;
            }
            case 5: {
                int requestCode = HomeActivity.requestCode;
                activity.loadMap();
                return;
            }
            case 6: {
                int requestCode = HomeActivity.requestCode;
                activity.loadMap();
                return;
            }
            case 7: {
                int requestCode = HomeActivity.requestCode;
                activity.continueStartup();
                return;
            }
            case 8:
                // 8 is View.GONE, so the faded-out button also gives up its layout space.
                activity.stepThruBack.setVisibility(View.GONE);
                return;
            case 9:
                activity.stepThruDone.setVisibility(View.GONE);
                return;
            case 10: {
                int requestCode = HomeActivity.requestCode;
                DisplayUtils.setupStatusBar(activity.getWindow());
                DisplayUtils.setupNavigationBar(activity.getWindow());
                BillingManager.getInstance().addStateListener(new ReviewResultHandler(8));
                activity.getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
                String ratingTag = RatingsPrompt.TAG;
                Logger2.debug("RatingHandler", "increaseSessionCount");
                // The rating session counter rises at most once while RatingsPrompt.sessionCounted
                // stays true, so re-running this step in the same process doesn't count twice; a
                // stored 3 becomes 4 once.
                SharedPreferences ratingPrefs = activity.getSharedPreferences("RatingPrefs", 0);
                SharedPreferences.Editor ratingEditor = ratingPrefs.edit();
                Intrinsics.checkNotNullExpressionValue(ratingEditor, "prefs.edit()");
                long sessionCount = ratingPrefs.getLong("appSessionCount", 0L);
                if (!RatingsPrompt.sessionCounted) {
                    ratingEditor.putLong("appSessionCount", sessionCount + 1);
                    RatingsPrompt.sessionCounted = true;
                    ratingEditor.apply();
                }
                String migrationTag = MigrationManager.TAG;
                // Before the upsell popup opens, the blended ad manager's lastShownTime is set one
                // minute (60000 ms) past now; the upsell then opens with the current bar heights
                // and the "trigger" source.
                if (DispatchHelper.getDefaultInstance().shouldShowPopup(activity)) {
                    BlendedAdManager blendedAdManager = BlendedAdManager.getInstance();
                    blendedAdManager.getClass();
                    blendedAdManager.lastShownTime = System.currentTimeMillis() + 60000;
                    DispatchHelper.getDefaultInstance().showUpsell(activity, (Integer) activity.mainViewModel.getStatusBarHeight().getValue(), (Integer) activity.mainViewModel.getNavigationBarHeight().getValue(), "trigger");
                }
                // Subscribers skip the consent form and the remote upsell check: AppStepTask 16 is
                // posted after 5 s and startup continues.
                if (BillingManager.getInstance().isSubscribed()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new AppStepTask(16), 5000);
                    activity.continueStartup();
                    return;
                }
                // The consent form is shown only when consent information exists, a form is
                // available, the status equals 2 and remote config enables the form; this branch
                // returns without calling continueStartup.
                if (activity.consentManager.consentInformation != null && activity.consentManager.consentInformation.isConsentFormAvailable() && activity.consentManager.consentInformation.getConsentStatus() == 2 && RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form")) {
                    Logger2.debug("HomeActivity", "onSplashRemoved request CMP consent");
                    activity.consentManager.showConsentForm(activity, activity.consentListener);
                    return;
                } else {
                    Logger2.debug("HomeActivity", "onSplashRemoved no CMP consent requested");
                    // remoteUpsellChecked lets step 12 be posted once per activity: the first pass
                    // posts it 500 ms later on this thread's looper, and later passes post
                    // AppStepTask 17 after 5 s instead.
                    if (!activity.remoteUpsellChecked) {
                        activity.remoteUpsellChecked = true;
                        new Handler(Looper.myLooper()).postDelayed(new HomeActivityRunnable(activity, 12), 500L);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new AppStepTask(17), 5000);
                    }
                    activity.continueStartup();
                    return;
                }
            }
            case 11: {
                int requestCode = HomeActivity.requestCode;
                activity.loadMap();
                return;
            }
            case 12: {
                int requestCode = HomeActivity.requestCode;
                activity.getClass();
                // The remote upsell goes ahead only when billing state is 3, the free-trial upsell
                // applies, the user isn't subscribed and the migration phase is PHASE_0.
                if (BillingManager.getInstance().state == 3) {
                    SubscriptionUpsellHelper.getInstance().getClass();
                    if (SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(activity) && !BillingManager.getInstance().isSubscribed()) {
                        OnboardingManager onboardingManager = OnboardingManager.getInstance();
                        MainViewModel mainViewModel = activity.mainViewModel;
                        onboardingManager.getClass();
                        String migrationTag = MigrationManager.TAG;
                        if (DispatchHelper.getDefaultInstance().getPhase() == MigrationPhase.PHASE_0) {
                            if (onboardingManager.pendingFlag || BillingManager.getInstance().isSubscribed()) {
                                SubscriptionUpsellHelper.getInstance().getClass();
                                if (!SubscriptionUpsellHelper.shouldShowFreeTrialUpsell(activity)) {
                                    return;
                                }
                            }
                            Log.d("OnboardingManager", "showSubscriptionUpsellFromRemoteTrigger from remote");
                            // pendingFlag is set before the 100 ms delayed DispatchTask runs, so
                            // the check above sees the upsell as pending on later passes.
                            onboardingManager.pendingFlag = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(activity, mainViewModel, 9), 100L);
                        }
                    }
                }
                return;
            }
            case 13:
                // Boolean.TRUE.equals treats a null LiveData value as not complete, so such a pass
                // initialises interstitials instead.
                if (Boolean.TRUE.equals(activity.mainViewModel.getAdSetupComplete().getValue())) {
                    Logger2.debug("HomeActivity", "onSplashRemovedPartTwo ad setup complete");
                    activity.showMainUi();
                    if (activity.notificationData != null) {
                        NotificationManager2.getInstance().register(activity);
                    }
                    activity.setupAdBanner();
                    activity.mainViewModel.getPostSplashEvent().observe(activity, new HomeActivityObserver(activity, 19));
                    Logger2.debug("HomeActivity", "handlePostSplashTooltips");
                    if (!activity.isDestroyed()) {
                        String migrationTag = MigrationManager.TAG;
                        // The minor-interaction interstitial is triggered only when the upsell
                        // popup won't be shown, so this step never requests both.
                        if (!DispatchHelper.getDefaultInstance().shouldShowPopup(activity)) {
                            BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MINOR_INTERACTION, new MapManager());
                        }
                        TooltipManager.getInstance().initPrefs(activity);
                        TooltipManager tooltipManager = TooltipManager.getInstance();
                        // The map view counter is written only when TooltipManager has prefs after
                        // initPrefs; the logged and stored value is the old count plus one.
                        if (tooltipManager.prefs != null) {
                            Logger2.debug("c", "app view [" + (tooltipManager.prefs.getInt("map_viewed_count", 0) + 1) + "]");
                            tooltipManager.prefs.edit().putInt("map_viewed_count", tooltipManager.prefs.getInt("map_viewed_count", 0) + 1).apply();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(activity, 24), 1000);
                        activity.mainViewModel.getPostSplashState().observe(activity, new HomeActivityObserver(activity, 20));
                        return;
                    }
                    return;
                }
                Logger2.debug("HomeActivity", "onSplashRemovedPartTwo ad setup not complete");
                if (!activity.isDestroyed()) {
                    AdManager.initInterstitials(activity);
                    return;
                }
                return;
            case 14: {
                int requestCode = HomeActivity.requestCode;
                activity.loadMap();
                return;
            }
            case 15:
                // INVISIBLE hides the view but keeps its layout space, unlike the GONE used in
                // steps 8, 9 and 18.
                activity.topCard.setVisibility(View.INVISIBLE);
                return;
            case 16:
                activity.leftButton.setVisibility(View.INVISIBLE);
                return;
            case 17:
                activity.rightButton.setVisibility(View.INVISIBLE);
                return;
            case 18:
                activity.migrationBanner.setVisibility(View.GONE);
                return;
            default:
                // Any id not matched above, including negative ones, lands here.
                activity.navigator.switchMap(null, true);
                return;
        }
    }
}
