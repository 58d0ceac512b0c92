package ads.interstitial;

import java.util.ArrayList;

/**
 * Process-wide ad state: foreground, subscription, campaign blocking and removal of ads, plus the
 * banners to tell when ads are removed.
 */
public final class AdStateManager {
    public static AdStateManager instance;

    public volatile boolean inBackground = false;
    public volatile boolean subscriber = false;
    /** Set while a screen holds the campaign lock (see CountdownLock). */
    public volatile boolean campaignsBlocked = false;
    public volatile boolean adsRemoved = false;
    public volatile boolean openedFromDeepLink = false;
    public final ArrayList<AdStateListener> listeners = new ArrayList<>();

    public static synchronized AdStateManager getInstance() {
        if (instance == null) {
            instance = new AdStateManager();
        }
        return instance;
    }

    public static AdStateManager get() {
        return getInstance();
    }

    /** An interstitial may be shown now: the app is in the foreground and ads are neither removed nor blocked. */
    public final boolean canShowNow() {
        boolean allowed = !inBackground && !campaignsBlocked && !adsRemoved && !subscriber;
        AdDebugLog.debug("b0", "canShowNow [" + allowed + "]");
        return allowed;
    }

    public final boolean isSafeToShowInterstitial() {
        return canShowNow();
    }

    /** A banner may request a new ad: the app is in the foreground and ads are not removed. */
    public final boolean isRequestAllowed() {
        return !inBackground && !adsRemoved;
    }
}
