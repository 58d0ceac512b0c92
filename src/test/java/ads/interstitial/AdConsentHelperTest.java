package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class AdConsentHelperTest {

    /** J84: a new session counts towards the consent limits and purges an old limited TCF string; purposes map to the ad config. */
    @Test
    public void newSessionPurgesOldLimitedConsent() {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SharedPreferences gdpr = RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", 0);
        tcf.edit().putString("IABTCF_TCString", "tc").putString("IABTCF_PurposeConsents", "1000000000").commit();
        // Defaults: at most 100 sessions and 365 days of limited consent.
        gdpr.edit().putLong("sessions_since_consent", 99).putString("google_consent_date", "01-01-2020 10:00:00 +0000").commit();

        App.startHome();
        assertEquals(100, gdpr.getLong("sessions_since_consent", 0));
        assertTrue(gdpr.getLong("google_consent_date_last", 0) > 0);
        assertFalse(tcf.contains("IABTCF_TCString"));

        assertEquals(5, AdConsentHelper.getAdConfig(RuntimeEnvironment.getApplication()));
        tcf.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        assertEquals("FULL", AdConsentHelper.adConfigName(AdConsentHelper.getAdConfig(RuntimeEnvironment.getApplication())));
    }
}
