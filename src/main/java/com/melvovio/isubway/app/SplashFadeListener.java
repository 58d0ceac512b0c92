/*
 * Listens to the splash fade. When the fade ends, it sets the splash layout to GONE and, on a
 * HomeActivity host whose view model has a map, asks MapManager to run a HomeActivityRunnable with
 * code 10 once the map is ready.
 */
package com.melvovio.isubway.app;

import android.view.View;
import android.view.animation.Animation;

import app.navigation.MainViewModel;
import log.Logger2;
import app.map.MapManager;

public final class SplashFadeListener implements Animation.AnimationListener {
    public final SplashController splash;

    public SplashFadeListener(SplashController splash) {
        this.splash = splash;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Logger2.info("w", "startBackgroundFadeAnimation onAnimationEnd");
        // GONE removes the layout from measurement and touch handling, not just from sight.
        splash.locationLayout.setVisibility(View.GONE);
        if (splash.host != null) {
            HomeActivity activity = (HomeActivity) splash.host;
            MainViewModel sharedViewModel = activity.mainViewModel;
            // Without a view model or map nothing is queued, and the splash is only hidden.
            if (sharedViewModel != null && sharedViewModel.getMap() != null) {
                MapManager.getInstance().runWhenReady(new HomeActivityRunnable(activity, 10));
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
