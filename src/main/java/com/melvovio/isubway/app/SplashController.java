/*
 * Coordinates the splash overlay during start-up. The icon animation begins only when the layout
 * is visible, location is resolved, the splash is ready, the icon is loaded and the animation has
 * not run yet. Each of these public flags must be followed by a call to tryStartIconAnimation,
 * which posts DeferredAction code 3 to set animationDone, play the icon and fade out unless
 * onboarding is active. An onboarding or upsell flow can hold the fade back until continueLaunch.
 * fadeOutBackground starts the fade, which SplashFadeListener completes, and on a HomeActivity
 * host either shows an upsell or restores keyboard observation and one route end.
 */
package com.melvovio.isubway.app;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.navigation.LocationState;
import app.navigation.MainViewModel;
import app.navigation.ClusterState;
import app.ui.migration.MigrationPhase;
import consentmanager.DispatchHelper;
import app.transit.model.Place;
import log.Logger2;
import consent.ConsentHelper;
import onboardinghost.OnboardingListener;
import uk.co.mxdata.madridmetro.R;

/**
 * Manages the lifecycle of the splash overlay:
 * tracks animation and transition states and gates the fade-out.
 */
public final class SplashController implements OnboardingListener {
    public static final int DEFAULT_STATE = 0;

    public final FragmentActivity activity;
    public final RelativeLayout locationLayout;
    public final LottieAnimationView iconView;
    /**
     * Cast to HomeActivity wherever it is used, so a non-null host must be one; null skips the ad
     * and route steps.
     */
    public final SchematicAdapter host;

    /**
     * Must be assigned before checkLocationPermission or showOnboarding, since both dereference
     * it.
     */
    public MainViewModel viewModel;

    public boolean onboardingActive = false;
    public boolean locationResolved = false;
    public boolean splashReady = false;
    public boolean iconLoaded = false;
    public boolean animationDone = false;
    public boolean dismissed = false;

    public SplashController(FragmentActivity activity, SchematicAdapter host) {
        this.activity = activity;
        this.host = host;
        // The activity's layout must already hold these ids; the finding-user text is hidden at
        // once.
        locationLayout = activity.findViewById(R.id.location_update_layout);
        iconView = activity.findViewById(R.id.animation_view_icon);
        TextView findingUserText = activity.findViewById(R.id.finding_user_text);
        iconView.setAnimation(R.raw.loading_squad);
        findingUserText.setVisibility(View.GONE);
    }

    public final void tryStartIconAnimation() {
        Logger2.info("w", "checkAnimationCanContinue");
        // If any check fails, for example iconLoaded is still false, the call only logs the five
        // values and must be repeated after that flag changes.
        if (isLayoutVisible()
                && locationResolved
                && splashReady
                && !animationDone
                && iconLoaded
        ) {
            // Delay animation for 300 milliseconds
            Logger2.info("w", "checkAnimationCanContinue yes!");
            Handler handler = new Handler(Looper.getMainLooper());
            // Code 3 reaches DeferredAction's default branch on the main thread.
            handler.postDelayed(new DeferredAction(this, 3), 300);
        } else {
            Logger2.info("w", "checkAnimationCanContinue no [" + isLayoutVisible() + "][" + locationResolved + "][" + splashReady + "][" + animationDone + "][" + iconLoaded + "]");
        }
    }

    public final void checkLocationPermission() {
        // Only the denied path marks location as resolved here; the granted path sets FIND_USER
        // and leaves locationResolved false.
        if (!((ConsentHelper) ConsentHelper.holder.getInstance(activity)).isGranted(activity)) {
            Logger2.info("w", "user location permission set to disabled");
            viewModel.getLocationState().setValue(LocationState.DISABLED);
            locationResolved = true;
            tryStartIconAnimation();
        } else {
            Logger2.info("w", "user location permission set to enabled");
            viewModel.getLocationState().setValue(LocationState.FIND_USER);
        }
    }

    public final boolean isLayoutVisible() {
        return locationLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void showOnboarding() {
        Logger2.info("w", "showOnboarding");
        onboardingActive = true;
        BlendedAdManager adManager = BlendedAdManager.getInstance();
        // Sets lastShownTime 60 000 ms ahead of the current time.
        adManager.lastShownTime = System.currentTimeMillis() + 60000L;
        // In PHASE_5 an upsell appears instead, and this object is not registered as the
        // onboarding listener on that path.
        if (DispatchHelper.getDefaultInstance().getPhase() == MigrationPhase.PHASE_5) {
            DispatchHelper.getDefaultInstance().showUpsell(activity, (Integer) viewModel.getCoverStart().getValue(), (Integer) viewModel.getCoverEnd().getValue(), "Onboarding");
        } else {
            OnboardingManager.getInstance().listener = this;
            OnboardingManager.getInstance().launchOnboarding(activity, false);
        }
    }

    /**
     * Onboarding has closed: ads are set up for the home screen.
     */
    public final void initAds() {
        if (host != null) {
            AdManager.initInterstitials((HomeActivity) host);
        }
    }

    /**
     * Onboarding has closed: the splash goes on to reveal the map, at once when its animation has
     * already run.
     */
    public final void continueLaunch() {
        Logger2.info("w", "continueLaunch");
        onboardingActive = false;
        // If the icon animation ran while onboarding was active, DeferredAction skipped the fade,
        // so it happens here; otherwise the start checks run again.
        if (animationDone) {
            fadeOutBackground();
        } else {
            tryStartIconAnimation();
        }
    }

    public final void fadeOutBackground() {
        Logger2.info("w", "startBackgroundFadeAnimation");
        // When this animation ends, SplashFadeListener hides the layout and queues map work.
        Animation animation = AnimationUtils.loadAnimation(locationLayout.getContext(), R.anim.splash_fade);
        animation.setAnimationListener(new SplashFadeListener(this));
        locationLayout.startAnimation(animation);
        if (host != null) {
            HomeActivity homeActivity = (HomeActivity) host;
            Logger2.info("HomeActivity", "onSplashReveal");
            // PHASE_5 uses the sunset cover end and the "sunset" source, unlike the cover end used
            // by showOnboarding.
            if (DispatchHelper.getDefaultInstance().getPhase() == MigrationPhase.PHASE_5) {
                DispatchHelper.getDefaultInstance().showUpsell(homeActivity, (Integer) homeActivity.mainViewModel.getCoverStart().getValue(), (Integer) homeActivity.mainViewModel.getSunsetCoverEnd().getValue(), "sunset");
            } else {
                // The keyboard observer is used only below API 30 and only while the activity is
                // resumed. Posting to the observer's handler defers it to the UI thread queue, and
                // a pause drops it.
                if (Build.VERSION.SDK_INT < 30
                        && homeActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    KeyboardObserverLegacy keyboardObserver = homeActivity.keyboardObserver;
                    if (keyboardObserver != null) {
                        Logger2.info("KeyboardObserverLegacy", "setKeyboardObserver");
                        keyboardObserver.handler.post(new DeferredAction(keyboardObserver, 0));
                    }
                }
                // getClusterState must already hold a value. Only one end carries over: from wins
                // over to, and to wins over the pending destination.
                ClusterState current = (ClusterState) homeActivity.routeViewModel.getClusterState().getValue();
                ClusterState points = homeActivity.routeViewModel.newRoutePoints();
                // For example, a current state with from A and to B yields new points holding only
                // from A.
                if (current.getFrom() != null) {
                    points.from = current.from;
                    homeActivity.routeViewModel.getClusterState().setValue(points);
                } else if (current.getTo() != null) {
                    points.to = current.to;
                    homeActivity.routeViewModel.getClusterState().setValue(points);
                } else if (homeActivity.mainViewModel.getPendingDestination().getValue() != null) {
                    points.to = new Place((String) homeActivity.mainViewModel.getPendingDestination().getValue());
                    homeActivity.routeViewModel.getClusterState().setValue(points);
                }
            }
        }
    }
}
