/*
 * Singleton that keeps the UMP ConsentInformation and the loaded ConsentForm, decides whether
 * consent is given, and releases ad views waiting for it. launch first tries showConsentForm and
 * falls back to requestConsent, which stores the ConsentInformation and asks UMP for an update
 * through ConsentCheckCallbacks and ConsentErrorListener. When a shown form is dismissed,
 * ConsentDismissListener calls saveConsentGrant. That method writes the status and grant times to
 * the "GDPR" preferences, then runs notifyConsentListeners. showConsentForm reads back the same
 * preferences to report the days and sessions since the last grant.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import analytics.AnalyticsLogger;
import consentmanager.AdCounter;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.melvovio.analytics.AnalyticsManager;

public final class ConsentManager {
    /**
     * Created lazily by getInstance; it is public and mutable, so direct writes bypass that
     * method.
     */
    public static ConsentManager instance;
    public static final String TAG = ConsentManager.class.getSimpleName();
    public ConsentForm consentForm;
    public ConsentInformation consentInformation;
    public final AdCounter formShownCounter = new AdCounter(4);
    /** Ad views waiting for GDPR consent before they request an ad. */
    public final ArrayList<AdLifecycleListener> listeners = new ArrayList<>();

    /**
     * Synchronized, so two threads making the first call together cannot each create an instance.
     */
    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * Consent counts as given once UMP reports it obtained or not required.
     */
    public final boolean isGdprConsentGiven(Context context) {
        // Falls back to UMP's information for the context while requestConsent has not yet stored
        // one.
        ConsentInformation information = this.consentInformation != null ? this.consentInformation : UserMessagingPlatform.getConsentInformation(context);
        int status = information.getConsentStatus();
        return status == ConsentInformation.ConsentStatus.OBTAINED || status == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    /**
     * Once consent is given, the waiting ad views request their ads and leave the list.
     */
    public final void notifyConsentListeners(Context context) {
        // When consent is missing, the list is left intact for a later call.
        if (!isGdprConsentGiven(context)) {
            return;
        }
        // Copies the list and clears it before calling requestAd. Listeners added during requestAd
        // then land in the emptied list, and the loop never walks a list that is being modified.
        ArrayList<AdLifecycleListener> waiting = new ArrayList<>(this.listeners);
        this.listeners.clear();
        for (AdLifecycleListener listener : waiting) {
            listener.requestAd();
        }
    }

    /**
     * Shows the loaded consent form, or, with none loaded yet, requests consent information, which
     * loads a form when one is available and reports through the callback.
     */
    public final void launch(FragmentActivity fragmentActivity, ConsentCallback consentCallback) {
        // showConsentForm returns false when no form or no information is held yet.
        if (!showConsentForm(fragmentActivity, consentCallback)) {
            requestConsent(fragmentActivity, consentCallback);
        }
    }

    /**
     * Returns a new map holding every default-preferences entry whose key starts with "IABTCF",
     * ignoring case, in the order getAll iterates. For example, "IABTCF_gdprApplies" and
     * "iabtcf_x" are kept, and "other" is not.
     */
    public static LinkedHashMap getIabTcfEntries(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Map all = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        Intrinsics.checkNotNullExpressionValue(all, "sharedPreferences.all");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
            if (kotlin.text.StringsKt.startsWith((String) entry.getKey(), "IABTCF", true)) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return linkedHashMap;
    }

    public final void requestConsent(FragmentActivity fragmentActivity, ConsentCallback consentCallback) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        // Both checks throw when given null, so a null callback is rejected here, unlike in
        // showConsentForm.
        Intrinsics.checkNotNullParameter(consentCallback, "listener");
        AdDebugLog.debug(TAG, "adConsentCheck");
        AdDebugLog.crashlyticsLog(TAG, "check consent");
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(fragmentActivity);
        // Stored before the update request, so isGdprConsentGiven and showConsentForm see this
        // instance even before the update completes.
        this.consentInformation = consentInformation;
        if (consentInformation != null) {
            consentInformation.requestConsentInfoUpdate(fragmentActivity, parameters, new ConsentCheckCallbacks(this, fragmentActivity, consentCallback), new ConsentErrorListener(consentCallback, this));
        }
    }

    public final ConsentInformation getConsentInformation() {
        return this.consentInformation;
    }

    /**
     * Returns true only when both a form and consent information are held; otherwise it does
     * nothing and launch falls back to requestConsent.
     */
    public final boolean showConsentForm(FragmentActivity fragmentActivity, ConsentCallback consentCallback) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        boolean shown = true;
        if (this.consentForm == null || this.consentInformation == null) {
            shown = false;
        } else {
            AdDebugLog.debug(TAG, "adConsentCheck loadForm required");
            AdDebugLog.crashlyticsLog(TAG, "adConsentCheck loadForm required");
            Bundle bundle = new Bundle();
            SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("GDPR", 0);
            // This is the epoch-millisecond time that saveConsentGrant writes, or 0 when there is
            // none.
            long lastConsentTime = sharedPreferences.getLong("google_consent_date_last", 0);
            // whole days since the last consent, 0 when never given
            long days = lastConsentTime == 0 ? 0 : (System.currentTimeMillis() - lastConsentTime) / 86400000;
            bundle.putLong("days", days);
            // saveConsentGrant resets this counter to 0 on every grant.
            bundle.putLong("sessions", sharedPreferences.getLong("sessions_since_consent", 0));
            bundle.putLong("count", AdCounter.increment(fragmentActivity, "Ads_consent_show_form"));
            AnalyticsManager.getInstance().logEvent("Ads_consent_show_form", bundle);
            AdDebugLog.crashlyticsLog(TAG, "show consent form");
            ConsentForm consentForm = this.consentForm;
            if (consentForm != null) {
                // The listener receives this callback, which may be null.
                consentForm.show(fragmentActivity, new ConsentDismissListener(this, fragmentActivity, consentCallback));
            }
        }
        return shown;
    }

    /**
     * Does nothing, and notifies no listeners, while consentInformation is null.
     */
    public final void saveConsentGrant(Activity activity) {
        AdDebugLog.debug(TAG, "saveConsentGrantData");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("GDPR", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Date time = Calendar.getInstance().getTime();
        // Locale.ROOT keeps the digits and field layout the same whatever the device locale is.
        String format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT).format(time);
        Intrinsics.checkNotNullExpressionValue(format, "simpleDateFormat.format(now)");
        ConsentInformation consentInformation = this.consentInformation;
        if (consentInformation != null) {
            edit.putInt("google_consent", consentInformation.getConsentStatus());
            // The first grant stores one timestamp. Each later grant appends ", " and the new
            // time, so the string keeps every grant in order, for example "A" becomes "A, B".
            if (Intrinsics.areEqual(sharedPreferences.getString("google_consent_date", ""), "")) {
                edit.putString("google_consent_date", format);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("saveConsentGrantData consent time ");
                stringBuilder.append(format);
                AdDebugLog.debug(TAG, stringBuilder.toString());
            } else {
                StringBuilder dates = new StringBuilder();
                dates.append(sharedPreferences.getString("google_consent_date", ""));
                dates.append(", ");
                dates.append(format);
                edit.putString("google_consent_date", dates.toString());
                StringBuilder appendMessage = new StringBuilder();
                appendMessage.append("saveConsentGrantData append new time ");
                appendMessage.append(format);
                AdDebugLog.debug(TAG, appendMessage.toString());
            }
            StringBuilder saveMessage = new StringBuilder();
            saveMessage.append("Save consent date ");
            saveMessage.append(format);
            AdDebugLog.crashlyticsLog(TAG, saveMessage.toString());
            // Stores the epoch-millisecond time that showConsentForm turns into whole days, and
            // restarts the session count.
            edit.putLong("google_consent_date_last", System.currentTimeMillis());
            edit.putLong("sessions_since_consent", 0);
            edit.apply();
            // This only releases waiting ad views if the saved status counts as given in
            // isGdprConsentGiven.
            notifyConsentListeners(activity);
        }
    }
}
