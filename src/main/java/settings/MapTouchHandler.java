package settings;

import com.google.android.ump.ConsentInformation;

import ads.interstitial.ConsentCallback;
import app.about.AboutFragment;
import log.Logger2;

/**
 * A handle that screens leave for others, by kind: 3 the About screen's answer from the consent
 * form (it refreshes the screen), 5 the schematic map whose performance traces the map page
 * starts and stops, 7 the onboarding manager ({@link #current}), 8 the subscription state that the
 * Play client wrapper reports to ({@link #billingManager}).
 */
public final class MapTouchHandler implements ConsentCallback {
    public static MapTouchHandler current;

    public final Object fragment;
    public final int kind;
    public Object billingManager;

    public MapTouchHandler(Object owner, int kind) {
        this.fragment = owner;
        this.kind = kind;
    }

    private void refreshAbout() {
        if (fragment instanceof AboutFragment) {
            ((AboutFragment) fragment).postRefresh();
        }
    }

    @Override
    public void onConsentResolved(ConsentInformation consentInformation) {
        refreshAbout();
    }

    @Override
    public void onFormLoaded(ConsentInformation consentInformation) {
        refreshAbout();
    }

    @Override
    public void onComplete(ConsentInformation consentInformation) {
        refreshAbout();
    }

    @Override
    public void onError(Exception e) {
        Logger2.warn("m", "consent form failed: " + e);
        refreshAbout();
    }
}
