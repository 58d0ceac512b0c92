/*
 * Works out an ad-consent level from the IAB TCF consent strings in the default shared preferences
 * and turns such a level into a label for analytics. getAdConfig yields 1, 2, 3 or 5, and
 * adConfigName maps those codes, or 6, to FULL, LIMITED or NOT_REQUIRED. purgeTcfString removes
 * the stored TC string.
 */
package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.NoWhenBranchMatchedException;

import app.ui.migration.MigrationTypeFormatter;
import analytics.AnalyticsLogger;
import com.melvovio.analytics.AnalyticsManager;

public final class AdConsentHelper {
    public static final String TAG = AdConsentHelper.class.getSimpleName();
    public static AdConsentHelper instance;

    /**
     * Each string holds one character per purpose, with index 0 being purpose 1. A missing key
     * falls back to ten '0' characters, which pass the length check but fail the required-purpose
     * test and give 5. Example: consents "1111001011" picks 1 from indices 0, 2 and 3, and indices
     * 1, 6, 8 and 9 are all '1', so 1 is returned.
     */
    public static int getAdConfig(Context context) {
        int config = 3;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String str = "0000000000";
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", str);
        if (purposeConsents == null) {
            purposeConsents = str;
        }
        String purposeLegitInt = prefs.getString("IABTCF_PurposeLegitimateInterests", str);
        if (purposeLegitInt == null) {
            purposeLegitInt = str;
        }
        prefs.getString("IABTCF_VendorConsents", "0");
        // A string shorter than ten characters cannot be indexed up to 9, so it is treated as
        // having no usable consent.
        if (purposeConsents.length() < 10 || purposeLegitInt.length() < 10) {
            return 5;
        }
        // Level 1 needs consent at indices 0, 2 and 3. Consent at index 0 alone gives 2. Otherwise
        // the initial 3 stays.
        if (purposeConsents.charAt(0) == '1' && purposeConsents.charAt(2) == '1' && purposeConsents.charAt(3) == '1') {
            config = 1;
        } else if (purposeConsents.charAt(0) == '1') {
            config = 2;
        }
        // Indices 1, 6, 8 and 9 each need either consent or legitimate interest. If any one of
        // them has neither, the result becomes 5, whichever of 1, 2 or 3 was picked above.
        if ((purposeConsents.charAt(1) != '1' && purposeLegitInt.charAt(1) != '1') || ((purposeConsents.charAt(6) != '1' && purposeLegitInt.charAt(6) != '1') || ((purposeConsents.charAt(8) != '1' && purposeLegitInt.charAt(8) != '1') || (purposeConsents.charAt(9) != '1' && purposeLegitInt.charAt(9) != '1')))) {
            AdDebugLog.info(TAG, "Adconfig detected as NONE");
            return 5;
        }
        AdDebugLog.info(TAG, "Adconfig detected as " + MigrationTypeFormatter.nameOf(config));
        return config;
    }

    /**
     * Maps 1 to FULL, 2 through 5 to LIMITED and 6 to NOT_REQUIRED, so a 5 from getAdConfig is
     * reported as LIMITED. A 0 raises a NullPointerException, and any other value raises
     * NoWhenBranchMatchedException.
     */
    public static String adConfigName(int i) {
        // 0 stands for a missing config
        if (i == 0) {
            throw null;
        }
        int ordinal = i - 1;
        String name;
        if (ordinal != 0) {
            name = "LIMITED";
            if (ordinal != 1 && ordinal != 2 && ordinal != 3 && ordinal != 4) {
                if (ordinal != 5) {
                    throw new NoWhenBranchMatchedException();
                }
                name = "NOT_REQUIRED";
            }
        } else {
            name = "FULL";
        }
        return name;
    }

    /**
     * Removes only the IABTCF_TCString key, asynchronously through apply, and logs the purge
     * event. Any exception is caught and logged, so the caller never sees a failure.
     */
    public static void purgeTcfString(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AdDebugLog.debug(TAG, "TCF String has been deleted as out of date");
            prefs.edit().remove("IABTCF_TCString").apply();
            AnalyticsManager.getInstance().logEvent("Ads_consent_purge");
            AdDebugLog.info(TAG, "Delete TCF String");
        } catch (Exception e) {
            AdDebugLog.error(TAG, "TCF String date check failed: " + e.getMessage());
        }
    }
}
