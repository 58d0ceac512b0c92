/*
 * Serves two roles on HomeActivity. As a window insets listener it copies the keyboard height and
 * the system bar insets into the activity's MainViewModel. As an ad gate it decides whether an
 * interstitial may be shown. The type given to the constructor picks which of two insets policies
 * onApplyWindowInsets follows.
 */
package com.melvovio.isubway.app;

import android.util.Log;
import android.view.View;

import format.LogHelper;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.AdService;
import com.melvovio.isubway.onboarding.OnboardingManager;

import ads.interstitial.AdPermissionChecker;
import subscription.BillingManager;
import app.map.DisplayUtils;
import log.Logger2;

public final class InsetsListener implements OnApplyWindowInsetsListener, AdPermissionChecker, AdService {
    public final HomeActivity activity;
    /**
     * 0 selects the policy that updates both bar insets together; any other value selects the
     * policy that updates each one separately.
     */
    public final int type;

    public InsetsListener(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    /**
     * Returns false while onboarding is resumed, while interstitials are blocked, or when consent
     * status is REQUIRED. Otherwise it returns true only for users without a subscription. Missing
     * consent information counts as allowed.
     */
    @Override
    public final boolean canShowAd() {
        HomeActivity mainActivity = this.activity;
        boolean allow = false;
        if (!OnboardingManager.getInstance().isResumed && !mainActivity.interstitialBlocked) {
            ConsentInformation consentInfo = mainActivity.consentManager.consentInformation;
            if (consentInfo != null && consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                Log.d("HomeActivity", "consent denied for interstitial");
            } else {
                Log.d("HomeActivity", "consent allowed interstitial");
                allow = !BillingManager.getInstance().isSubscribed();
            }
        }
        return allow;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int type = this.type;
        HomeActivity mainActivity = this.activity;
        switch (type) {
            case 0: {
                // The IME bottom inset is the keyboard height, 0 when it is hidden, and it is
                // published on every call.
                final int bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                LogHelper.logParts("setOnApplyWindowInsetsListener keyboard [", bottom, "]", "HomeActivity");
                mainActivity.mainViewModel.imeHeight().setValue(bottom);
                final int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                final int bottom2 = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                Logger2.debug("HomeActivity", LogHelper.concat("setOnApplyWindowInsetsListener [", top, "] [", bottom2, "]"));
                // Both are updated only when at least one is non-zero. Top 0 and bottom 48 sets
                // both, so top becomes 0, while 0 and 0 keeps the previous values.
                if (top != 0 || bottom2 != 0) {
                    mainActivity.mainViewModel.topInset().setValue(top);
                    mainActivity.mainViewModel.bottomInset().setValue(bottom2);
                    Logger2.debug("HomeActivity", "setOnApplyWindowInsetsListener config change set");
                    if (AdManager.adsRemoved) {
                        DisplayUtils.applyWindowFlags(mainActivity.getWindow());
                    }
                }
                return insets;
            }
            default: {
                ViewCompat.getRootWindowInsets(v);
                final int bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                LogHelper.logParts("setOnApplyWindowInsetsListener keyboard [", bottom, "]", "HomeActivity");
                mainActivity.mainViewModel.imeHeight().setValue(bottom);
                final int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                final int bottom2 = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                // Read only for the log line.
                final int bottom3 = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                Logger2.debug("HomeActivity", "setOnApplyWindowInsetsListener [" + top + "] [" + bottom2 + "] [" + bottom3 + "]");
                // Each inset is updated on its own and zeros are skipped. Top 63 and bottom 0
                // updates only the top, and the bottom keeps its last value.
                if (top != 0) {
                    mainActivity.mainViewModel.topInset().setValue(top);
                }
                if (bottom2 != 0) {
                    mainActivity.mainViewModel.bottomInset().setValue(bottom2);
                }
                Logger2.debug("HomeActivity", "setOnApplyWindowInsetsListener set");
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        }
    }
}
