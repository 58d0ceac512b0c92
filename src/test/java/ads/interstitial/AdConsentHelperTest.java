package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class AdConsentHelperTest {

    /** A new session counts towards the consent limits and purges an old limited TCF string; purposes map to the ad config. */
    @Test
    public void newSessionPurgesOldLimitedConsent() {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SharedPreferences gdpr = RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", 0);
        tcf.edit().putString("IABTCF_TCString", "tc").putString("IABTCF_PurposeConsents", "1000000000").commit();
        // Defaults: at most 100 sessions and 365 days of limited consent. This user consented before.
        RuntimeEnvironment.getApplication().getSharedPreferences("ump", 0).edit()
                .putInt("status", ConsentInformation.ConsentStatus.OBTAINED).commit();
        gdpr.edit().putLong("sessions_since_consent", 99).putString("google_consent_date", "01-01-2020 10:00:00 +0000").commit();

        App.startHome();
        assertEquals(100, gdpr.getLong("sessions_since_consent", 0));
        assertTrue(gdpr.getLong("google_consent_date_last", 0) > 0);
        assertFalse(tcf.contains("IABTCF_TCString"));

        assertEquals(5, AdConsentHelper.getAdConfig(RuntimeEnvironment.getApplication()));
        tcf.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        assertEquals("FULL", AdConsentHelper.adConfigName(AdConsentHelper.getAdConfig(RuntimeEnvironment.getApplication())));
    }

    /** A user who must consent gets the form at start; its dismissal saves the grant, and the banner waiting for consent loads. */
    @Test
    public void startShowsConsentFormThenBanner() {
        AdManager.interstitialInitialised = false;
        AdStateManager.instance = null;
        // A returning user who has been through onboarding
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", true).commit();
        HomeActivity home = App.startHome().get();
        App.idle(1000);
        SharedPreferences gdpr = home.getSharedPreferences("GDPR", 0);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, gdpr.getInt("google_consent", 0));
        assertTrue(gdpr.getLong("google_consent_date_last", 0) > 0);
        assertFalse(home.consentManager.consentInformation.isConsentFormAvailable());
        assertEquals(View.VISIBLE, home.bannerContainer.getVisibility());
    }
}
