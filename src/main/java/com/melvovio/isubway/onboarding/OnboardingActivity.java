/*
 * Hosts the onboarding steps as fragments in R.id.container and decides when onboarding ends. On
 * creation it gives the shared OnboardingManager its fragment manager, and on a fresh start picks
 * the first step. It also registers the manager as a lifecycle observer so the manager's isResumed
 * follows this activity. When a dialog it listens to is dismissed, the subscription state and the
 * manager's skipFreeTrial flag decide whether onboarding finishes as subscriber, as
 * non-subscriber, or stays open.
 */
package com.melvovio.isubway.onboarding;

import app.map.DisplayUtils;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import app.about.ChangeObserver;
import app.onboarding.OnboardingLocationFragment;
import app.onboarding.OnboardingPrivacyFragment;
import app.onboarding.OnboardingViewModel;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.RowItem;

import consent.ConsentHelper;

import insets.InsetsListener;

import log.Logger2;

import subscription.BillingManager;

import uk.co.mxdata.madridmetro.R;

public class OnboardingActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnDismissListener {

    public static final int REQUEST_CODE = 0;
    /**
     * Obtained through ViewModelProvider so it survives configuration changes; its state LiveData
     * is observed at the end of onCreate.
     */
    public OnboardingViewModel viewModel;

    public final RowItem backPressCallback = new RowItem(this, true, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.onboarding_activity);

        // Must run before any showFragment call below, which commits through this field. Because
        // the manager is a process-wide singleton, each newly created activity, such as after
        // rotation, replaces the previous one's fragment manager.
        OnboardingManager.getInstance().fragmentManager = getSupportFragmentManager();

        viewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);

        // Register as an OnBackPressedCallback
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // if there's no instance being restored
        if (savedInstanceState == null) {
            // pick the first onboarding step to show
            if (DisplayUtils.shouldShowPrivacyFirst()) {
                OnboardingManager.getInstance().showFragment(new OnboardingPrivacyFragment());
            } else {
                // With consent already given, the location step is skipped and showNextStep
                // chooses between the notification and privacy steps.
                ConsentHelper.holder.getInstance(this);
                boolean hasConsent = ConsentHelper.hasConsent(this);
                if (hasConsent) {
                    OnboardingManager.showNextStep(this);
                } else {
                    OnboardingManager.getInstance().showFragment(new OnboardingLocationFragment());
                }
            }
        }

        // Below Android 11 (API 30) the window is allowed to extend past the screen decorations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        DisplayUtils.updateStatusBar(getWindow());
        DisplayUtils.applyActivityStyle(this);

        // The observer is tied to this activity's lifecycle, so it only gets updates while the
        // activity is started and is removed on destroy.
        viewModel.getState().observe(this, new ChangeObserver(this, 1));

        View contentView = findViewById(R.id.container);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new InsetsListener(this, 5));

        // Makes the singleton's onResume and onPause flip its isResumed flag in step with this
        // activity.
        getLifecycle().addObserver(OnboardingManager.getInstance());
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger2.log("OnboardingActivity", "onDismiss, check purchase state and close if needed");

        // A subscriber finishes with isSubscribed true. optUserIn runs here and again inside
        // finishOnboarding.
        if (BillingManager.getInstance().isSubscribed()) {
            Logger2.log("OnboardingActivity", "dismissal, user purchased subscription");
            AnalyticsManager.getInstance().optUserIn(this);
            OnboardingManager.getInstance().finishOnboarding(this, true);
            AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
            finish();
        } else {
            Logger2.log("OnboardingActivity", "dismissal, but not purchased");

            // Neither subscribed nor skipping the trial: nothing is finished, so the activity
            // stays on its current step.
            if (OnboardingManager.getInstance().skipFreeTrial) {
                Logger2.log("OnboardingActivity", "dismissal, and user has decided to skip free trial");

                AnalyticsManager.getInstance().optUserIn(this);
                OnboardingManager.getInstance().finishOnboarding(this, false);
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
                finish();
            } else {
                Logger2.log("OnboardingActivity", "dismissal, but not purchased and not selected free with ads");
            }
        }
    }
}
