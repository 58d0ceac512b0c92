package com.melvovio.isubway.advertising;

import ads.interstitial.AdDebugLog;

/**
 * Runs when a remote-config fetch completes. Kind 0 reloads the ad configuration; kind 1 follows a
 * fetch forced by a deep link.
 */
public final class RemoteConfigListener implements Runnable {
    public final int kind;

    public RemoteConfigListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AdManager.loadAdConfig();
                return;
            default:
                AdDebugLog.log("c", "remote config fetched from deep link");
                return;
        }
    }
}
