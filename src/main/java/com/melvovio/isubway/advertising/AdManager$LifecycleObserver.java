/*
 * Both callbacks write the inBackground flag on the shared AdStateManager instance, false on start
 * and true on stop, after logging the transition under tag b0 at debug and info level.
 */
package com.melvovio.isubway.advertising;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ads.interstitial.AdDebugLog;
import ads.interstitial.AdStateManager;

/**
 * Tells AdStateManager when the observed lifecycle goes to the background and comes back.
 */
public final class AdManager$LifecycleObserver implements DefaultLifecycleObserver {
    public final int kind;

    public AdManager$LifecycleObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        AdDebugLog.debug("b0", "onAppInForeground");
        AdDebugLog.info("b0", "app coming to foreground");
        AdStateManager.getInstance().inBackground = false;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        AdDebugLog.debug("b0", "onAppInBackground");
        AdDebugLog.info("b0", "app going to background");
        // Readers of inBackground see true from here until the next onStart.
        AdStateManager.getInstance().inBackground = true;
    }
}
