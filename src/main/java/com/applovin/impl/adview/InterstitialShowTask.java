/*
 * Only kind 7 does any work; every other kind returns at once. For kind 7 the four slots carry the
 * manager, a reason string used only in log lines, the activity and the dismiss callback. A slot
 * already parked on the manager is preferred over a fresh load, and the parked reference is
 * cleared only when that slot is actually shown.
 */
package com.applovin.impl.adview;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import adconfig.AdConfig;
import ads.interstitial.AdDebugLog;
import ads.interstitial.AdDismissCallback;
import ads.interstitial.AdStateManager;
import ads.interstitial.InterstitialLoadListener;
import ads.interstitial.InterstitialManager;
import ads.interstitial.InterstitialSlot;
import config.RemoteConfig;

/**
 * Interstitial work posted by InterstitialManager. Kind 7 shows a normal interstitial: a slot
 * already loaded and parked on the manager is shown when that is safe, otherwise a new slot is
 * loaded and shown by InterstitialLoadListener once ready.
 */
public final class InterstitialShowTask implements Runnable {
    /**
     * Raw slots whose meaning depends on kind; a value of the wrong type makes run throw
     * ClassCastException at its cast.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public InterstitialShowTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                InterstitialManager manager = (InterstitialManager) this.first;
                String reason = (String) this.second;
                FragmentActivity activity = (FragmentActivity) this.third;
                AdDismissCallback dismissCallback = (AdDismissCallback) this.fourth;
                // A null or destroyed activity ends the task before any slot is touched, so
                // nothing is shown on or loaded for a dead activity.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                InterstitialSlot parked = manager.campaign;
                if (parked != null && parked.interstitialAd != null) {
                    // The callback is attached even when showing is deferred, so a later show of
                    // the kept slot reports to the most recent caller.
                    parked.dismissCallback = dismissCallback;
                    if (AdStateManager.get().isSafeToShowInterstitial() && !InterstitialManager.hasJustShownInterstitial(activity)) {
                        AdDebugLog.track("g0", "showCampaignNow show parked interstitial [" + reason + "]");
                        // Clearing the field before show keeps a later task from showing the same
                        // slot twice.
                        manager.campaign = null;
                        parked.show(activity);
                    } else {
                        AdDebugLog.track("g0", "showCampaignNow not safe to show, keep parked");
                    }
                    return;
                }
                // The AdConfig id, when set, wins over the remote config value.
                String adUnitId = AdConfig.interstitialAdUnitId != null ? AdConfig.interstitialAdUnitId : RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                AdDebugLog.track("g0", "showCampaignNow load [" + reason + "]");
                InterstitialSlot slot = new InterstitialSlot(manager, dismissCallback);
                InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialLoadListener(slot, activity, adUnitId, 2));
                return;
            }
            default:
                return;
        }
    }
}
