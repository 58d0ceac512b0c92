/*
 * Handles the success callbacks of the Google User Messaging Platform consent flow for a
 * ConsentManager. When consent info updates, it either resolves consent at once if no form is
 * available, or loads the consent form with a fresh instance of itself as the load listener and
 * ConsentErrorListener for failures. When the form loads, it is stored on the owner and listeners
 * are notified. The consent status then decides whether the caller's callback is resolved and
 * which ad-config label goes to analytics. The owner's consentInformation is read anew on each
 * use, and a null value is handled as "no form" or as no matching status.
 */
package ads.interstitial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlyticsKt;

import com.google.firebase.Firebase;
import app.ui.migration.MigrationTypeFormatter;
import analytics.AnalyticsLogger;
import tracking.TrackingState;

public final class ConsentCheckCallbacks implements ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    /**
     * Used to load the form, and checked so that analytics updates are skipped once the activity
     * is destroyed.
     */
    public final Activity activity;
    public final ConsentCallback listener;
    public final ConsentManager owner;

    /**
     * Both constructors take the same three values in a different order. The second is typed to
     * FragmentActivity but stores it in the same Activity field.
     */
    public ConsentCheckCallbacks(ConsentManager consentManager, ConsentCallback consentCallback, Activity activity) {
        this.owner = consentManager;
        this.listener = consentCallback;
        this.activity = activity;
    }

    public ConsentCheckCallbacks(ConsentManager consentManager, FragmentActivity fragmentActivity, ConsentCallback consentCallback) {
        this.owner = consentManager;
        this.activity = fragmentActivity;
        this.listener = consentCallback;
    }

    /**
     * Runs after the UMP consent info update succeeds.
     */
    @Override // com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener
    public final void onConsentInfoUpdateSuccess() {
        Activity activity = this.activity;
        ConsentCallback listener = this.listener;
        AdDebugLog.debug(ConsentManager.TAG, "adConsentCheck onConsentInfoUpdateSuccess");
        try {
            // A null consentInformation is treated like an unavailable form, so the flow still
            // completes and the callback receives null.
            if (this.owner.consentInformation == null || !this.owner.consentInformation.isConsentFormAvailable()) {
                if (!activity.isDestroyed()) {
                    TrackingState.prepare();
                    // Code 6 maps to NOT_REQUIRED in adConfigName. The label is only set while the
                    // activity is alive, but listeners and the callback are notified either way.
                    AnalyticsLogger.setAdConfig(AdConsentHelper.adConfigName(6));
                }
                AdDebugLog.debug(ConsentManager.TAG, "adConsentCheck onConsentInfoUpdateSuccess no form available");
                AdDebugLog.info(ConsentManager.TAG, "check consent no form");
                this.owner.notifyConsentListeners(activity);
                // The callback is used here without a null check, so one must be supplied on this
                // path.
                listener.onConsentResolved(this.owner.consentInformation);
                return;
            }
            AdDebugLog.debug(ConsentManager.TAG, "adConsentCheck onConsentInfoUpdateSuccess isConsentFormAvailable");
            AdDebugLog.debug(ConsentManager.TAG, "adConsentCheck loadForm");
            // A new instance is passed as the form-load listener, so onConsentFormLoadSuccess sees
            // the same owner, callback and activity. Load errors go to ConsentErrorListener
            // instead.
            UserMessagingPlatform.loadConsentForm(activity, new ConsentCheckCallbacks(this.owner, listener, activity), new ConsentErrorListener(listener, this.owner));
        } catch (Exception e) {
            FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).recordException(e);
            listener.onError(e);
        }
    }

    /**
     * Stores the form on the owner before notifying listeners, so they can find it there. It then
     * branches on the UMP consent status, where 0 is unknown, 1 is not required, 2 is required and
     * 3 is obtained.
     */
    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        Activity activity = this.activity;
        this.owner.consentForm = consentForm;
        this.owner.notifyConsentListeners(activity);
        StringBuilder sb = new StringBuilder("loadConsentForm loadForm loaded [");
        ConsentInformation consentInformation = this.owner.consentInformation;
        sb.append(consentInformation != null ? Integer.valueOf(consentInformation.getConsentStatus()) : null);
        sb.append("]");
        AdDebugLog.debug(ConsentManager.TAG, sb.toString());
        StringBuilder sb2 = new StringBuilder("loadConsentForm loadForm loaded [");
        ConsentInformation consentInformation2 = this.owner.consentInformation;
        sb2.append(consentInformation2 != null ? Integer.valueOf(consentInformation2.getConsentStatus()) : null);
        sb2.append("]");
        AdDebugLog.info(ConsentManager.TAG, sb2.toString());
        ConsentCallback consentCallback = this.listener;
        // onFormLoaded is sent for every status, before the branches below decide whether
        // onConsentResolved follows.
        if (consentCallback != null) {
            consentCallback.onFormLoaded(this.owner.consentInformation);
        }
        ConsentInformation consentInformation3 = this.owner.consentInformation;
        Integer valueOf = consentInformation3 != null ? Integer.valueOf(consentInformation3.getConsentStatus()) : null;
        // When consent is still required, the method returns without resolving, so the callback
        // gets only onFormLoaded.
        if (valueOf != null && valueOf.intValue() == 2) {
            AdDebugLog.debug(ConsentManager.TAG, "loadConsentForm loadForm required");
            AdDebugLog.info(ConsentManager.TAG, "loadForm required");
            return;
        }
        if (valueOf != null && valueOf.intValue() == 3) {
            AdDebugLog.debug(ConsentManager.TAG, "loadConsentForm loadForm obtained");
            AdDebugLog.info(ConsentManager.TAG, "loadForm obtained");
            if (!activity.isDestroyed()) {
                TrackingState.prepare();
                // With consent obtained, the level comes from the stored TCF strings, and its
                // adConfigName label goes to analytics; for example, a level of 1 gives FULL.
                int adConfig = AdConsentHelper.getAdConfig(activity);
                AdDebugLog.debug(ConsentManager.TAG, "loadForm obtained. config = " + MigrationTypeFormatter.nameOf(adConfig));
                TrackingState.prepare();
                AnalyticsLogger.setAdConfig(AdConsentHelper.adConfigName(adConfig));
            }
            if (consentCallback != null) {
                consentCallback.onConsentResolved(this.owner.consentInformation);
                return;
            }
            return;
        }
        if (valueOf != null && valueOf.intValue() == 1) {
            AdDebugLog.debug(ConsentManager.TAG, "loadConsentForm loadForm not required");
            AdDebugLog.info(ConsentManager.TAG, "loadForm not required");
            if (!activity.isDestroyed()) {
                TrackingState.prepare();
                // The not-required case uses the fixed code 6, giving the NOT_REQUIRED label, and
                // does not read the TCF strings.
                AnalyticsLogger.setAdConfig(AdConsentHelper.adConfigName(6));
            }
            if (consentCallback != null) {
                consentCallback.onConsentResolved(this.owner.consentInformation);
                return;
            }
            return;
        }
        // An unknown status resolves the callback without changing the analytics ad config. A null
        // status, when consentInformation is missing, matches no branch and resolves nothing.
        if (valueOf != null && valueOf.intValue() == 0) {
            AdDebugLog.debug(ConsentManager.TAG, "loadConsentForm loadForm unknown");
            AdDebugLog.info(ConsentManager.TAG, "loadForm unknown");
            if (consentCallback != null) {
                consentCallback.onConsentResolved(this.owner.consentInformation);
            }
        }
    }
}
