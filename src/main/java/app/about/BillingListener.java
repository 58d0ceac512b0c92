/*
 * Routes billing callbacks from the PurchaseListener interface to one of several screens, picked
 * by the int passed with the target object at construction. Each callback switches on that int and
 * casts the stored object to the matching screen type: 0 asks an AboutFragment to refresh, 1
 * drives a HomeActivity, and in onPurchasesUpdated any other value is treated as an
 * OnboardingPrivacyFragment. On the home screen, a purchase update schedules UI work and copies
 * the subscription state into HealthCheck. It also pushes analytics user properties, starts an
 * onboarding dispatch thread and writes a subscription summary into a content provider. The int
 * and the object must agree, because every branch casts without checking.
 */
package app.about;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.applovin.exoplayer2.b.PurchaseStatusTask;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.DeferredAction;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.isubway.upgrade.UpgradeProvider;

import app.listeners.DispatchRunnable;
import app.map.MapManager;
import app.onboarding.OnboardingPrivacyFragment;

import consentmanager.AdCounter;

import healthcheck.HealthCheck;

import format.LogHelper;

import log.Logger2;

import subscription.BillingManager;
import subscription.PurchaseListener;
import subscription.SubscriptionUpsellHelper;

import app.navigation.MainViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.mxdata.madridmetro.R;

public final class BillingListener implements PurchaseListener {

    /**
     * Selects the branch in every callback. Only onPurchasesUpdated has a default branch, so in
     * the other callbacks any value other than 0 or 1 does nothing.
     */
    public final int gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade;
    /**
     * The screen the callbacks act on. Its runtime type must match the selector, or the cast in
     * the chosen branch throws ClassCastException.
     */
    public final Object definedformethod;


    public BillingListener(Object obj, int action) {
        this.gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade = action;
        this.definedformethod = obj;
    }

    @Override // subscription.PurchaseListener
    public final void onPurchaseError(int code) {
        // Only the home-screen selector reacts to an error, and it only logs; the error code
        // itself is not used.
        switch(gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade) {
            case 1:
                int homeState = HomeActivity.DEFAULT_STATE;
                Logger2.debug("HomeActivity", "onPurchaseError");
                break;
        }
    }

    @Override // subscription.PurchaseListener
    public final void onBillingSetup() {
        // Once billing is ready, the about screen is asked to refresh, while the home screen only
        // logs.
        switch(gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) this.definedformethod;
                int aboutDefault = AboutFragment.DEFAULT_VALUE;
                aboutFragment.postRefresh();
                break;
            case 1:
                int homeState = HomeActivity.DEFAULT_STATE;
                Logger2.debug("HomeActivity", "onBillingSetup");
                break;


        }
    }

    @Override // subscription.PurchaseListener
    public final void onConsumeFinished(boolean z) {
        // The consume result is wrapped in a PurchaseStatusTask and posted through runOnUiThread,
        // so it runs on the activity's main thread.
        switch(gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade) {
            case 1:
                ((HomeActivity) this.definedformethod).runOnUiThread(new PurchaseStatusTask(4, this, z));
                break;

        }
    }

    @Override // subscription.PurchaseListener
    public final void onUserCancelled() {
        switch(gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade) {
            case 1:
                int homeState = HomeActivity.DEFAULT_STATE;
                Logger2.debug("HomeActivity", "onUserCancelled");
                break;
        }
    }

    @Override // subscription.PurchaseListener
    public final void onPurchasesUpdated() {

        switch(this.gotToNextBasicallyThisWillBeWhenPurchasesHaveBeenMade) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) this.definedformethod;
                int aboutDefault = AboutFragment.DEFAULT_VALUE;
                aboutFragment.postRefresh();
                break;
            case 1:

                int homeState = HomeActivity.DEFAULT_STATE;
                Logger2.debug("HomeActivity", "onPurchasesUpdated");
                HomeActivity homeActivityTry = (HomeActivity) this.definedformethod;
                // This deferred action is posted to the main thread. The rest of this branch keeps
                // running on the thread that delivered the callback.
                homeActivityTry.runOnUiThread(new DeferredAction(this, 1));

                MapManager.getInstance();
                Logger2.debug("c", "setIapStatus");

                HealthCheck healthCheck = HealthCheck.getInstance();

                boolean subscribed = BillingManager.getInstance().isSubscribed();

                // HealthCheck takes only the subscription flag from billing. The bulk and ads
                // flags are reset to false on every update.
                healthCheck.hasBulkIap = false;
                healthCheck.hasAdsIap = false;
                healthCheck.hasSubscription = subscribed;
                Context context2 = homeActivityTry.getApplicationContext();
                Logger2.debug("i", "updateFirebaseUserProperties");
                // The analytics block needs a Context to read preferences. Without one it is
                // skipped, but the steps after it still run.
                if (context2 != null) {
                    boolean isSubscriber = BillingManager.getInstance().isSubscribed();
                    SubscriptionUpsellHelper.getInstance();

                    boolean hasSubscriber = context2.getSharedPreferences("subprefs", 0).getBoolean("has_subscribed_before", false);

                    // Example: someone not subscribed now, with has_subscribed_before true, is
                    // reported as lapsed. A current subscription wins over that flag, and with
                    // neither the status stays non_subscriber.
                    String status = "non_subscriber";
                    if (isSubscriber) {
                        status = "subscriber";
                    } else if (hasSubscriber) {
                        status = "lapsed";
                    }

                    Logger2.debug("i", "updateFirebaseUserProperties sub status [" + status + "]");
                    AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_status", status);
                    if (BillingManager.getInstance().isSubscribed()) {
                        String subType = BillingManager.getInstance().getSubscriptionType();
                        LogHelper.logJoined("updateFirebaseUserProperties sub type [", subType, "]", "i");
                        // A subscriber whose type is unknown gets no type property, so any earlier
                        // value of that property is left as it was.
                        if (subType != null) {
                            AnalyticsManager.getInstance().updateUserProperty("mxd_subscriber_type", subType);
                        }
                    }
                    SharedPreferences counters = context2.getSharedPreferences("firebasecounters", 0);
                    // The session count is sent as a decimal string, and as 0 when nothing has
                    // been stored yet.
                    AnalyticsManager.getInstance().updateUserProperty("Sessions_since_install", "" + counters.getLong("numberOfSessions", 0));

                    Logger2.debug("i", "updateFirebaseUserProperties done");
                }

                // Both of the following steps use the activity, so each one checks separately that
                // it has not been destroyed.
                if (!homeActivityTry.isDestroyed()) {
                    MainViewModel viewModel = homeActivityTry.mainViewModel;
                    OnboardingManager manager = OnboardingManager.getInstance();
                    // The dispatch runs on a new background thread, not on the thread that
                    // delivered the callback.
                    new Thread(new DispatchRunnable(viewModel, manager, homeActivityTry, 9)).start();
                }
                // Share the subscription state through the upgrade content provider
                if (!homeActivityTry.isDestroyed()) {
                    Context context = homeActivityTry;
                    UriMatcher uriMatcher = UpgradeProvider.MATCH_EVERYTHING;
                    SubscriptionUpsellHelper.getInstance();
                    // Lapse here comes from its own preference key, not from the
                    // has_subscribed_before flag used for analytics, so the two reports can
                    // differ.
                    boolean hasLapsed = context.getSharedPreferences("subprefs", 0).getBoolean("has_subscriber_lapsed", false);
                    SubscriptionUpsellHelper.getInstance();
                    int hasFreeTrial = context.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false) ? 1 : 0;
                    boolean isSub = BillingManager.getInstance().isSubscribed();
                    String type = BillingManager.getInstance().getSubscriptionType();
                    String name = null;
                    // Values sent when no purchase qualifies: a null name and zero start and end
                    // times.
                    long purchaseTime = 0L;
                    long endTime = 0L;

                    // Only the first purchase with at least one product id is used, because a
                    // non-zero endTime blocks the rest. endTime is the purchase time plus the
                    // product length, so it stays 0 only when both are 0, and then a later
                    // purchase can still take over.
                    for (Purchase purchase : (List<Purchase>) BillingManager.getInstance().purchases) {
                        if (endTime == 0L && purchase.getSkus().size() > 0) {
                            name = (String) purchase.getSkus().get(0);
                            purchaseTime = purchase.getPurchaseTime();
                            BillingManager.getInstance();
                            long delta = 0L;

                            ArrayList<String> productList = purchase.getSkus();
                            if (productList.size() > 0) {
                                String id = productList.get(0);


                                // Subscription lengths by product id
                                HashMap<String, Long> dayMap = new HashMap<>();
                                // Product lengths are in milliseconds. Lifetime and one-off
                                // products map to Long.MAX_VALUE.
                                TimeUnit timeUnit = TimeUnit.DAYS;
                                dayMap.put("standard_weekly", timeUnit.toMillis(7));
                                dayMap.put("standard_monthly", timeUnit.toMillis(30));
                                dayMap.put("v2_monthly", timeUnit.toMillis(30));
                                dayMap.put("standard_quarterly", timeUnit.toMillis(90));
                                dayMap.put("standard_annually", timeUnit.toMillis(365));
                                dayMap.put("v2_annual", timeUnit.toMillis(365));
                                dayMap.put("melvovio_annual", timeUnit.toMillis(365));
                                dayMap.put("ads_only_yearly", timeUnit.toMillis(365));
                                dayMap.put("melvovio_annual", timeUnit.toMillis(365));
                                dayMap.put("melvovio_monthly", timeUnit.toMillis(30));
                                dayMap.put("melvovio", timeUnit.toMillis(365));
                                dayMap.put("lifetime_subscription", Long.MAX_VALUE);
                                dayMap.put("remove_ads", Long.MAX_VALUE);
                                dayMap.put("first_last", Long.MAX_VALUE);
                                dayMap.put("tube_exits", Long.MAX_VALUE);
                                dayMap.put("lifetime_saver", Long.MAX_VALUE);
                                dayMap.put("discount_lifetime_saver", Long.MAX_VALUE);
                                dayMap.put("lifetime_migrated", Long.MAX_VALUE);

                                // An id missing from the map gives a length of 0, so endtime
                                // equals the purchase time. Example: standard_weekly bought at
                                // time T gives T + 604,800,000 ms.
                                delta = dayMap.get(id) != null ? dayMap.get(id) : 0L;
                            }
                            endTime = purchase.getPurchaseTime() + delta;
                        }
                    }


                    UriMatcher providerMatcher = UpgradeProvider.MATCH_EVERYTHING;
                    Logger2.debug("UpgradeProvider", "Save to content provider");
                    // Columns written: package and app name, city string, status code, product
                    // name, trial flag as 0 or 1, subscription type, and the derived start and end
                    // times.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("package_name", context.getPackageName());
                    contentValues.put("app_name", context.getString(R.string.app_name));
                    contentValues.put("sps_city", context.getString(R.string.sps_city));
                    // Status code: 1 when subscribed, 2 when not subscribed but marked lapsed, 0
                    // otherwise.
                    contentValues.put("status", isSub ? 1 : hasLapsed ? 2 : 0);
                    contentValues.put("name", name);
                    contentValues.put("had_trial", hasFreeTrial);
                    contentValues.put("type", type);
                    contentValues.put("endtime", endTime);
                    contentValues.put("starttime", purchaseTime);
                    // With no provider Uri the insert is skipped, but the success message is still
                    // logged.
                    Uri uri = AdCounter.getProviderUri(homeActivityTry);
                    try {
                        if (uri != null) {
                            context.getContentResolver().insert(uri, contentValues);
                        }
                        Logger2.debug("UpgradeProvider", "Save to content provider success");
                    } catch (SecurityException e) {
                        UriMatcher deniedMatcher = UpgradeProvider.MATCH_EVERYTHING;
                        Logger2.error("UpgradeProvider", "Permission denied. You cannot insert into this database", e);
                    } catch (IllegalArgumentException e2) {
                        UriMatcher uriErrorMatcher = UpgradeProvider.MATCH_EVERYTHING;
                        Logger2.error("UpgradeProvider", "Unknown URI: " + uri, e2);
                    }
                }

                break;


            // Any other selector means the privacy onboarding screen. The consent button is shown
            // only while the fragment still has a context. The countdown timer is cancelled either
            // way, and this listener unregisters itself, so it acts only once there.
            default:
                int privacyIndex = OnboardingPrivacyFragment.DEFAULT_INDEX;
                Logger2.debug("d", "onPurchasesUpdated in Privacy fragment, we're ready");
                OnboardingPrivacyFragment onboardingPrivacyFragment = (OnboardingPrivacyFragment) this.definedformethod;
                if (onboardingPrivacyFragment.getContext() != null) {
                    onboardingPrivacyFragment.consentButton.setVisibility(View.VISIBLE);
                }
                onboardingPrivacyFragment.countdownTimer.cancel();
                BillingManager.getInstance().removeListener(this);
                break;
        }
    }
}
