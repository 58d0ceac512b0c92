package com.applovin.impl.sdk;

import android.util.Log;

import ads.interstitial.AdStateManager;
import healthcheck.HealthCheck;

/**
 * Small app tasks posted by kind: the campaign lock taken and released around the About, debug,
 * search and PDF screens (CountdownLock and ScreenLock: 14 and 20 lock, 13 and 21 unlock), the
 * allowed-interstitial follow-up of DispatchTask (12), and the start-up (18: the health check,
 * once the app is set up; 19) and post-splash
 * (16, 17) steps.
 */
public final class AppStepTask implements Runnable {
    public final int kind;

    public AppStepTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
            case 21:
                Log.d("l", "campaign lock released");
                AdStateManager.getInstance().campaignsBlocked = false;
                return;
            case 14:
            case 20:
                Log.d("l", "campaign lock taken");
                AdStateManager.getInstance().campaignsBlocked = true;
                return;
            case 12:
                Log.d("m", "showCampaignIfAllowed - allowed");
                return;
            case 18:
                Log.d("c", "task 18");
                HealthCheck.getInstance().onAppReady("startup");
                return;
            default:
                Log.d("c", "task " + this.kind);
                return;
        }
    }
}
