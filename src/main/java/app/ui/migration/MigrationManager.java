/*
 * Decides when to show the subscription migration popup and acts on it. getPhase combines a
 * locally set phase with a remote config value, getStatus turns billing state into a numeric tier,
 * and shouldShowPopup combines both with the stored "LastPopupName" to gate the popup. showUpsell
 * shows the dialog and writes that name, which stops shouldShowPopup from returning true again for
 * the same plan or trigger. openGlobalApp launches the target app or falls back to its store page.
 * Persisted values live in the "Migration" shared preferences file.
 */
package app.ui.migration;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import ads.interstitial.AdTrigger;
import com.melvovio.isubway.advertising.BlendedAdManager;
import config.RemoteConfig;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import log.Logger2;
import subscription.BillingManager;

/**
 * The MigrationManager class is responsible for managing the state of subscription migration
 */
public final class MigrationManager {
    public static final String TAG = MigrationManager.class.getSimpleName();
    public static final Lazy deferred = LazyKt.lazy(ActivityCallback.INSTANCE);
    /**
     * Phase set from the debug panel, saved by applyPhase and restored at start. An ordinal above
     * 0 overrides the remote value.
     */
    public MigrationPhase phase = MigrationPhase.PHASE_0;
    /**
     * Migration user type set from the debug panel: 1 (the default) takes the plan from billing,
     * 2 lifetime and 3 subscriber.
     */
    public int cachedPlanTier = 1;

    public MigrationManager() {
    }

    /**
     * A local phase with an ordinal above 0 wins; at PHASE_0 the remote migration phase value is
     * used as an index into the MigrationPhase values. Values 0 to 5 map directly, and anything
     * else, such as -1 or 9, falls back to PHASE_3.
     */
    public MigrationPhase getPhase() {
        if (phase.ordinal() > 0) {
            return phase;
        } else {
            // The long is narrowed to int before the range check, so a value outside the int range
            // wraps first and is then range-checked.
            int phase = (int) RemoteConfig.getInstance().getLong("melvovio_migration_phase");
            return phase >= 0 && phase < 6
                    ? MigrationPhase.values()[phase]
                    : MigrationPhase.PHASE_3;
        }
    }

    public boolean shouldShowPopup(Context context) {
        if (getPhase() == MigrationPhase.PHASE_0 || getPhase() == MigrationPhase.PHASE_5 || context == null) {
            return false;
        }

        // In PHASE_4 the popup shows if it was never shown, or if the remote trigger name is
        // non-empty and differs from the stored name. For example, stored "yearly" with trigger
        // "spring_promo" returns true, while an empty or matching trigger returns false.
        if (getPhase() == MigrationPhase.PHASE_4) {
            String lastPopupName = getLastPopupName(context);
            if (lastPopupName != null) {
                String currentName = RemoteConfig.getInstance()
                        .getString("melvovio_migration_popup_trigger");
                if (currentName.isEmpty() || Intrinsics.areEqual(lastPopupName, currentName)) {
                    return false;
                }
            }
            return true;
        }

        if (getPhase() == MigrationPhase.PHASE_0 || getPhase() == MigrationPhase.PHASE_5) {
            return false;
        }


        // Outside PHASE_4 every remaining case requires that no popup name is stored yet, so the
        // popup is offered at most once.
        final String lastPopup = getLastPopupName(context);
        final MigrationPhase currentPhase = getPhase();
        // Eligibility widens with the phase: from ordinal 1, tiers 1 and 2 qualify; from ordinal
        // 2, yearly plans as well; from ordinal 3, monthly and quarterly plans as well. Since
        // getStatus returns 1 for unsubscribed users, they qualify from ordinal 1.
        if (currentPhase.ordinal() >= 1 && (getStatus() == 1 || getStatus() == 2) && lastPopup == null) {
            return true;
        }
        if (currentPhase.ordinal() >= 2 && Intrinsics.areEqual("yearly", BillingManager.getInstance().getCurrentPlan()) && lastPopup == null) {
            return true;
        }
        if (currentPhase.ordinal() >= 3 && isMonthlyOrQuarterly()  && lastPopup == null) {
            return true;
        }

        return false;
    }

    /**
     * Compares the billing manager's current plan string; a null plan gives false.
     */
    public static boolean isMonthlyOrQuarterly() {
        return Intrinsics.areEqual("monthly", BillingManager.getInstance().getCurrentPlan()) || Intrinsics.areEqual("quarterly", BillingManager.getInstance().getCurrentPlan());
    }

    /**
     * Persists only the phase ordinal under the "debug" key; cachedPlanTier is not saved here.
     */
    public void applyPhase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor editor = context.getSharedPreferences("Migration", Context.MODE_PRIVATE).edit();
        editor.putInt("debug", phase.ordinal());
        editor.apply();
    }

    /**
     * Returns the name stored when the migration popup was last shown, or null if it never was.
     */
    public static String getLastPopupName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("Migration", Context.MODE_PRIVATE).getString("LastPopupName", null);
    }


    /**
     * Checks getStatus first, so tiers 1 and 2 take priority over the plan. Yearly maps to
     * "annual", monthly and quarterly both map to "monthly", and anything else, including tier 3
     * with no listed plan, gives null.
     */
    public String getStatusName() {
        if (getStatus() == 1) {
            return "free";
        } else if (getStatus() == 2) {
            return "lifetime";
        } else if (Intrinsics.areEqual("yearly", BillingManager.getInstance().getCurrentPlan())) {
            return "annual";
        } else if (isMonthlyOrQuarterly()) {
            return "monthly";
        } else {
            return null;
        }
    }

    public void showUpsell(FragmentActivity activity, int statusBarHeight, int navigationBarHeight, String source) {
        Logger2.debug(TAG, "showMigrationUpsell");
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        bundle.putInt("navigationBarHeight", navigationBarHeight);
        bundle.putString("source", source);

        // The interstitial is triggered before the lifecycle check, so it runs even when the
        // dialog is then skipped.
        BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.BLOCKED_MODE, null);
        MigrationDialogFragment dialog = new MigrationDialogFragment();
        dialog.setArguments(bundle);
        // Not cancelable, so a back press or an outside tap does not dismiss the dialog.
        dialog.setCancelable(false);

        // The dialog is shown only when the activity is resumed, and LastPopupName is written
        // only when it is shown.
        if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            dialog.show(activity.getSupportFragmentManager(), MigrationDialogFragment.TAG);
        } else {
            return;
        }

        Intrinsics.checkNotNull(activity);
        SharedPreferences.Editor editor = activity.getSharedPreferences("Migration", Context.MODE_PRIVATE).edit();
        String currentPlan = BillingManager.getInstance().getCurrentPlan();
        if (currentPlan == null) {
            currentPlan = "free";
        }

        // In PHASE_4 a non-empty remote trigger name replaces the plan; this is the value
        // shouldShowPopup compares against, so the popup stays hidden until the remote trigger
        // changes.
        if (getPhase() == MigrationPhase.PHASE_4) {
            String planString = RemoteConfig.getInstance().getString("melvovio_migration_popup_trigger");
            if (planString.length() > 0) {
                currentPlan = planString;
            }
        }

        editor.putString("LastPopupName", currentPlan);
        editor.apply();
    }

    /**
     * Returns the cached tier unless it is 1; otherwise 2 for lifetime or gifted plans,
     * 3 for recurring subscriptions and 1 for everything else.
     */
    public int getStatus() {
        // Any cached value other than 1 is returned as is. A subscribed user with an unlisted plan
        // stays at 1.
        int planTier = cachedPlanTier;
        if (cachedPlanTier == 1) {
            BillingManager manager = BillingManager.getInstance();
            if (manager.isSubscribed()) {
                if (Intrinsics.areEqual("lifetime", manager.getCurrentPlan())
                        || Intrinsics.areEqual("gifted", manager.getCurrentPlan())) {
                    planTier = 2;
                } else if (Intrinsics.areEqual("yearly", manager.getCurrentPlan())
                        || Intrinsics.areEqual("monthly", manager.getCurrentPlan())
                        || Intrinsics.areEqual("quarterly", manager.getCurrentPlan())) {
                    planTier = 3;
                }
            }
        }

        return planTier;
    }

    /**
     * The migration user type set from the debug panel (see cachedPlanTier).
     */
    public int getMigrationType() {
        return cachedPlanTier;
    }

    /**
     * Ad-free users hold a verified subscription or the remove-ads purchase.
     */
    public boolean isAdFree(Context context) {
        // A null context returns false even for subscribers.
        BillingManager manager = BillingManager.getInstance();
        return context != null && (manager.isSubscribed() || manager.isPurchased("remove_ads"));
    }

    /**
     * Launches the global app if it is installed, otherwise opens its store page.
     */
    public static void openGlobalApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager packageManager = context.getPackageManager();


        try {
            Intrinsics.checkNotNullExpressionValue(packageManager, "packageManager");
            // From API 33 the PackageInfoFlags overload is used, and older versions use the int
            // flags overload. Either one throws NameNotFoundException when the package is absent,
            // which sends control to the store fallback.
            if (Build.VERSION.SDK_INT >= 33) {
                Intrinsics.checkNotNullExpressionValue(packageManager.getPackageInfo("com.melvovio.global", PackageManager.PackageInfoFlags.of(0)),
                        "{\n            getPackage\u2026lags.toLong()))\n        }");
            } else {
                Intrinsics.checkNotNullExpressionValue(packageManager.getPackageInfo("com.melvovio.global", 0),
                        "{\n            @Suppress(\u2026ageName, flags)\n        }");
            }

            String packageName = "com.melvovio.global";
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            // If the package is installed but has no launch intent, nothing is started.
            if (launchIntent != null) {
                String myPackageName = context.getPackageName();
                launchIntent.putExtra("android.intent.extra.REFERRER",
                        Uri.parse("android-app://" + myPackageName + "/migration").buildUpon()
                .appendQueryParameter("source_package", myPackageName).build());
                context.startActivity(launchIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            try {
                // Tries the market scheme first; if no activity handles it, the web store page is
                // opened instead. An exception from the web intent is not caught.
                Uri marketUri = Uri.parse("market://details?id=" + "com.melvovio.global");
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                String globalPackageName = "com.melvovio.global";
                Uri marketWebUri = Uri.parse("https://play.google.com/store/apps/details?id=" + globalPackageName);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, marketWebUri);
                context.startActivity(webIntent);
            }
        }
    }

}
