/*
 * Decides when the free-trial upsell should appear and records the subscription state that this
 * decision reads, all in the "subprefs" SharedPreferences file. shouldShowFreeTrialUpsell first
 * refreshes that state through saveUserSubscriptionState. It then checks, in order, current
 * subscription, a remote on/off switch, a cooldown after a known subscription, a session-count
 * trigger and a days-since-last-view trigger. When the answer is yes, it tags BillingManager with
 * an entry point and a reporting bundle. showUpsellFromUserInteraction opens the dialog directly
 * and clears any such bundle.
 */
package subscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.map.DisplayUtils;
import config.RemoteConfig;

import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeAppState;

import java.util.concurrent.TimeUnit;
import com.melvovio.analytics.AnalyticsManager;

public final class SubscriptionUpsellHelper {

    /**
     * Singleton created on the first getInstance call and kept for the life of the process.
     */
    public static SubscriptionUpsellHelper instance;
    public UpsellSettings upsellSettings;


    public static SubscriptionUpsellHelper getInstance() {
        if (instance == null) {
            instance = new SubscriptionUpsellHelper();
        }
        return instance;
    }

    public static void saveUserSeenSubscriptionPages(Context context) {
        AppLog.debug("y", "saveUserSeenSubscriptionPages");

        // Mode 0 is Context.MODE_PRIVATE, and apply writes to disk asynchronously. The stored
        // wall-clock time is what the timed trigger in shouldShowFreeTrialUpsell measures from.
        SharedPreferences.Editor editor = context.getSharedPreferences("subprefs", 0).edit();
        editor.putLong("last_view", System.currentTimeMillis());
        editor.apply();
    }

    public static void showUpsellFromUserInteraction(FragmentActivity fragmentActivity,
                                                     int statusBarHeight,
                                                     int navigationBarHeight,
                                                     String entryPoint) {
        AppLog.debug("y", "showSubscriptionUpsellFromUserInteraction show upsell screen");

        // The dialog reads these ints in onViewCreated and uses only positive values.
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navigationBarHeight);

        BillingManager manager = BillingManager.getInstance();
        manager.entryPoint = entryPoint;
        manager = BillingManager.getInstance();
        // Clearing reportingBundle drops any bundle left by shouldShowFreeTrialUpsell, so this
        // opening carries only the caller's entry point.
        manager.reportingBundle = null;

        int dialogMode = SubscriptionDialogFragment.defaultCode;
        SubscriptionDialogFragment2 fragment = new SubscriptionDialogFragment2();
        fragment.setArguments(bundle);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "n");
    }

    public static boolean shouldShowFreeTrialUpsell(HomeActivity homeActivity) {
        AppLog.debug("y", "shouldUserSeeFreeTrialUpsell");

        // Runs first so that known_active_sub_date, read below, already reflects a subscription
        // that is active right now.
        saveUserSubscriptionState(homeActivity);

        if (BillingManager.getInstance().isSubscribed()) {
            AppLog.debug("y", "shouldUserSeeFreeTrialUpsell user subscribed, so no");
            return false;
        }

        if (!RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled")) {
            AppLog.debug("y", "shouldUserSeeFreeTrialUpsell not enabled, so no");
            return false;
        }

        // "subprefs" SharedPreferences
        SharedPreferences prefs = homeActivity.getSharedPreferences("subprefs", 0);

        long lastUserSeenPage = prefs.getLong("last_view", 0L);
        // On the very first check, the current time is stored as the last view, so the timed
        // trigger counts from now and not from 1970.
        if (lastUserSeenPage == 0) {
            lastUserSeenPage = System.currentTimeMillis();
            saveUserSeenSubscriptionPages(homeActivity);
        }

        // This one remote value serves both as the cooldown after a known subscription and as the
        // interval between timed upsells.
        final long remoteValue = RemoteConfig.getInstance().getLong("subscription_upsell_frequency_days");
        AppLog.debug("y", "shouldUserSeeFreeTrialUpsell remote value [" + remoteValue + "]");

        long lastUserSubDate = prefs.getLong("known_active_sub_date", 0L);

        long diff = System.currentTimeMillis() - lastUserSubDate;
        // TimeUnit.convert truncates. 47 hours becomes 1 day, so a subscription stamped 10 days
        // ago with a value of 30 gives 10 < 30 and no upsell.
        long daysConverted = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        if (lastUserSubDate != 0 && daysConverted < remoteValue) {
            AppLog.debug("y", "shouldUserSeeFreeTrialUpsell user was subbed ["
                + daysConverted + "] days ago, so no");
            return false;
        }

        HomeAppState appstate = (HomeAppState) RouteLeg.current.appState;
        Context appContext = appstate.context;
        // The session count is read from the separate "RatingPrefs" file and defaults to 0 when it
        // has never been written.
        long count = appContext.getSharedPreferences("RatingPrefs", 0).getLong("appSessionCount", 0L);
        final long sessionRemoteValue = RemoteConfig.getInstance().getLong("subscription_upsell_initial_sessions");

        AppLog.debug("y", "shouldUserSeeFreeTrialUpsell remote sessions value [" + sessionRemoteValue + "]");

        // The match is exact, so with a configured 5 the upsell fires only while the count is 5,
        // not at 4 or 6. A configured 0 turns this trigger off.
        if (sessionRemoteValue != 0 && count == sessionRemoteValue) {
            AppLog.debug("y", "shouldUserSeeFreeTrialUpsell user has had ["
                    + count + "] sessions, so yes");

            BillingManager manager = BillingManager.getInstance();
            manager.entryPoint = "Session_Upsell_Free";
            Bundle bundle = new Bundle();

            bundle.putLong("sessions", sessionRemoteValue);
            manager = BillingManager.getInstance();
            manager.reportingBundle = bundle;
            return true;
        } else if (remoteValue <= 0) {
            AppLog.debug("y", "shouldUserSeeFreeTrialUpsell time limit zero or less, so no");
        } else {
            long currDiff = System.currentTimeMillis() - lastUserSeenPage;
            long currDaysConverted = TimeUnit.DAYS.convert(currDiff, TimeUnit.MILLISECONDS);

            // The comparison is strictly greater. With a value of 7, a last view 7 days and 23
            // hours ago gives 7 and no upsell, while 8 days gives yes.
            if (currDaysConverted > remoteValue) {
                AppLog.debug("y", "shouldUserSeeFreeTrialUpsell user last seen ["
                        + currDaysConverted + "] days ago, so yes");


                BillingManager manager = BillingManager.getInstance();
                manager.entryPoint = "Timed_Upsell_Free";
                Bundle bundle = new Bundle();

                bundle.putLong("time", remoteValue);
                manager = BillingManager.getInstance();
                manager.reportingBundle = bundle;
                return true;
            } else {
                AppLog.debug("y", "shouldUserSeeFreeTrialUpsell user last seen ["
                        + currDaysConverted + "] days ago, so no");
                return false;
            }
        }

        return false;
    }

    public static void saveUserSubscriptionState(Context context) {
        if (BillingManager.getInstance().isSubscribed()) {
            AppLog.debug("y", "saveUserSubscriptionState user subscribed");

            // known_free_trial is written only for the annual product, and is never cleared here.
            if (BillingManager.getInstance().isSubscribedTo("melvovio_annual")) {
                AppLog.debug("y", "saveUserHasHadFreeTrial");

                SharedPreferences.Editor editor = context.getSharedPreferences("subprefs", 0).edit();
                editor.putBoolean("known_free_trial", true);
                editor.apply();
            }

            AppLog.debug("y", "saveUserCurrentlyKnownSubscriberDate");

            // Every subscribed call restamps the date and resets the lapsed flag, which re-arms
            // the lapse event below.
            SharedPreferences.Editor editor = context.getSharedPreferences("subprefs", 0).edit();
            editor.putLong("known_active_sub_date", System.currentTimeMillis());
            editor.putBoolean("has_subscribed_before", true);
            editor.putBoolean("has_subscriber_lapsed", false);
            editor.apply();
        } else {
            AppLog.debug("y", "saveUserSubscriptionState user not subscribed");

            // A user is marked lapsed only when they subscribed before and are not already marked,
            // so the analytics event fires once per lapse.
            if (context.getSharedPreferences("subprefs", 0).getBoolean("has_subscribed_before", false)
                && !context.getSharedPreferences("subprefs", 0).getBoolean("has_subscriber_lapsed", false)) {
                AppLog.debug("y", "saveUserLapsedState");

                SharedPreferences.Editor editor = context.getSharedPreferences("subprefs", 0).edit();
                editor.putBoolean("has_subscriber_lapsed", true);
                editor.apply();
                AnalyticsManager.getInstance().logEvent("Sub_User_Status_Changed");
            }
        }
    }

}
