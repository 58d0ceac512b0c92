/*
 * Coordinates onboarding through one lazily created, process-wide instance. launchOnboarding
 * records whether the resubscribe path is needed and starts OnboardingActivity. That activity
 * supplies fragmentManager, which showFragment and showNextStep use to swap steps.
 * finishOnboarding sets consent and crash reporting, writes the "OnboardingPrefs" flags, clears
 * needsResubscribe and hands control back to the listener. hasSeenOnboarding reads those same
 * prefs to decide whether onboarding must run again and can set needsResubscribe beforehand.
 * isResumed is kept by the DefaultLifecycleObserver callbacks of whichever activity registered the
 * instance.
 */
package com.melvovio.isubway.onboarding;

import app.map.DisplayUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.navigation.MainViewModel;
import app.onboarding.OnboardingNotificationFragment;
import app.onboarding.OnboardingPrivacyFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.SplashController;

import consent.ConsentChecker;

import consentmanager.ConsentManager;

import executor.TaskExecutor;

import log.Logger2;

import onboardinghost.OnboardingListener;
import onboardinghost.OnboardingStepHost;

import review.ReviewResultHandler;

import settings.MapTouchHandler;

import subscription.BillingManager;

import work.ConsentWorker;

import uk.co.mxdata.madridmetro.R;

public class OnboardingManager implements OnboardingStepHost, DefaultLifecycleObserver {

    public FragmentManager fragmentManager;

    public static OnboardingManager instance;
    public boolean isResumed;

    public boolean needsResubscribe = false;
    public boolean skipFreeTrial = false;
    public boolean pendingFlag = false;

    public OnboardingListener listener;

    private OnboardingManager() {
        isResumed = false;
    }

    /**
     * The first call also creates MapTouchHandler.current bound to the new instance; later calls
     * return the same object.
     */
    public static OnboardingManager getInstance() {
        if (instance == null) {
            instance = new OnboardingManager();
            MapTouchHandler.current = new MapTouchHandler(instance, 7);
        }
        return instance;
    }

    /**
     * Shows the notification permission step if that permission is still missing, otherwise the privacy step.
     * @param context an interface to global information about the application environment
     */
    public static void showNextStep(Context context) {
        // The notification permission is a runtime permission only from API 33 (TIRAMISU). On
        // older devices, or when it is already granted, the privacy step is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                getInstance().showFragment(new OnboardingNotificationFragment());
                return;
            }
        }
        getInstance().showFragment(new OnboardingPrivacyFragment());
    }

    /**
     * Call this method whenever and wherever your app needs to show onboarding
     *
     *  @param context an interface to global information about the application environment
     *  @param isSubscribed whether this user previously subscribed or not
     */
    public final void launchOnboarding(Context context, boolean isSubscribed) {
        // The flag is sticky: a false argument never clears an earlier true, and only
        // finishOnboarding resets it.
        if (!this.needsResubscribe) {
            this.needsResubscribe = isSubscribed;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("OnboardingPrefs",Context.MODE_PRIVATE);
        boolean hasSeenConsent = sharedPreferences.getBoolean("seen_with_gdpr", false);
        // No "seen_with_gdpr" flag, as on a first run, forces the flag true. For example, a first
        // launch with isSubscribed false still ends with needsResubscribe true.
        if (!hasSeenConsent) {
            this.needsResubscribe = true;
        }

        Intent intent = new Intent(context, OnboardingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Depends on fragmentManager having been set by OnboardingActivity.onCreate. If it is null, or
     * the commit throws because state was already saved, the exception is caught and printed and
     * no step is shown.
     */
    public final void showFragment(Fragment fragment)  {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks onboarding as seen and applies the user's choice
     *
     * @param context an interface to global information about the application environment
     * @param isSubscribed whether the user is subscribed
     */
    public final void finishOnboarding(Context context, boolean isSubscribed) {
        AnalyticsManager.getInstance().optUserIn(context);

        // turn on crash reporting and run the consent worker, unless a non-subscriber already has valid consent
        if (isSubscribed) {
            ConsentManager.getInstance();
            if (context != null) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                TaskExecutor.getInstance().execute(new ConsentWorker(context, 0, this.needsResubscribe));
            }
        } else {
            ConsentManager.getInstance();
            boolean consentValid = false;
            if (context != null) {
                ConsentChecker.getInstance();
                consentValid = ConsentChecker.hasValidConsent(context);
            }
            // Non-subscriber path: the worker runs with mode 1 only if consent is invalid or
            // needsResubscribe is set. For example, valid consent with needsResubscribe false
            // leaves crash reporting untouched and starts no worker.
            if (!consentValid || this.needsResubscribe) {
                ConsentManager.getInstance();
                if (context != null) {
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    TaskExecutor.getInstance().execute(new ConsentWorker(context, 1, this.needsResubscribe));
                }
            }
        }

        // "seen_with_gdpr" is the flag read by launchOnboarding and hasSeenOnboarding.
        // "seen_as_sub" is overwritten on every finish, while "has_been_sub" is only ever set to
        // true here. apply() writes asynchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("seen_with_gdpr", true);
        editor.putLong("date", System.currentTimeMillis());
        editor.putString("versionName", DisplayUtils.getVersionName(context));
        editor.putLong("versionNo", DisplayUtils.getVersionCode(context));
        editor.putBoolean("seen_as_sub", isSubscribed);
        if (isSubscribed) {
            editor.putBoolean("has_been_sub", true);
        }
        editor.apply();

        // Safe to clear now because each ConsentWorker above received the value when it was
        // constructed.
        if (this.needsResubscribe) {
            this.needsResubscribe = false;
        }

        BillingManager.getInstance().queryPurchases(new ReviewResultHandler(9));

        if (listener != null) {
            // Expects the listener to be a SplashController. lastShownTime is set one minute
            // (60000 ms) after the current time before ads are initialised, the onboarding
            // LiveData is set to false and the launch continues.
            SplashController splashController = (SplashController) listener;
            Logger2.log("w", "onOnboardingDismissed");
            BlendedAdManager.getInstance().lastShownTime = System.currentTimeMillis() + 60000L;
            splashController.initAds();
            MainViewModel mainViewModel = splashController.viewModel;
            if (mainViewModel != null) {
                mainViewModel.getShowOnboarding().setValue(Boolean.FALSE);
            }
            splashController.continueLaunch();
        }
    }

    /**
     * Returns false when onboarding was never completed. It also returns false, and sets
     * needsResubscribe, when it was completed as a subscriber but the user is no longer
     * subscribed. For example, seen_as_sub true with isSubscribed false gives false, so a
     * following launchOnboarding keeps needsResubscribe true.
     */
    public final boolean hasSeenOnboarding(Context context) {
        Logger2.log("OnboardingManager", "hasUserSeenOnboarding");

        SharedPreferences sharedPreferences = context.getSharedPreferences("OnboardingPrefs",Context.MODE_PRIVATE);
        boolean prefsSeen = sharedPreferences.getBoolean("seen_with_gdpr", false);
        if (!prefsSeen) {
            Logger2.log("OnboardingManager", ("hasUserSeenOnboarding false, prefs_seen was false"));
            return false;
        }

        boolean hasDoneOnboardingAlreadyButSubscribed = sharedPreferences.getBoolean("seen_as_sub", false);
        boolean isSubscribed = BillingManager.getInstance().isSubscribed();

        Logger2.log("OnboardingManager", "hasUserSeenOnboarding hasDoneOnboardingAlreadyButSubscribed[" + hasDoneOnboardingAlreadyButSubscribed + "][" + isSubscribed + "]");
        if (hasDoneOnboardingAlreadyButSubscribed && !isSubscribed) {
            Logger2.log("OnboardingManager", ("hasUserSeenOnboarding false, hasDoneOnboardingAlreadyButSubscribed && !isSubscribed"));
            this.needsResubscribe = true;
            return false;
        }

        Logger2.log("OnboardingManager", "hasUserSeenOnboarding true");
        return true;
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        // Set through the activity that added this observer in onCreate.
        isResumed = true;
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        isResumed = false;
    }
}
