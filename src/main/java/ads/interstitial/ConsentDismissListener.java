/*
 * Reacts to the user closing a UMP consent form that ConsentManager.showConsentForm displayed. It
 * writes the form error, or "null" when there is none, to both the debug log and the crash log. If
 * the activity is still alive, it saves the consent grant, counts and logs a close event,
 * refreshes the ad config name, and starts loading a new form. It then triggers a remote config
 * fetch and finally reports completion to the optional callback. An exception on that path goes to
 * Crashlytics and to onError, unless onComplete had already been reached.
 */
package ads.interstitial;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlyticsKt;

import analytics.AnalyticsLogger;
import config.RemoteConfig;
import consentmanager.AdCounter;
import com.melvovio.analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * One instance is made for each form show, so it carries the manager, activity and callback from
 * that show into the dismissal.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;
    public final ConsentManager manager;
    /**
     * May be null; both calls on it below are guarded.
     */
    public final ConsentCallback listener;

    public ConsentDismissListener(ConsentManager manager, FragmentActivity activity, ConsentCallback listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        String closedFormEvent = "Ads_consent_closed_form";
        String dismissPrefix = "adConsentCheck onConsentFormDismissed [";
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ConsentManager consentManager = this.manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dismissPrefix);
        // StringBuilder.append(Object) writes "null" when the form closed without error, so a
        // clean dismissal logs "[null]".
        stringBuilder.append(formError);
        stringBuilder.append(']');
        String message = stringBuilder.toString();
        String tag = ConsentManager.TAG;
        AdDebugLog.debug(tag, message);
        StringBuilder crashMessage = new StringBuilder();
        crashMessage.append(dismissPrefix);
        crashMessage.append(formError);
        crashMessage.append(']');
        AdDebugLog.crashlyticsLog(tag, crashMessage.toString());
        ConsentCallback consentCallback = this.listener;
        // A destroyed activity skips all work, and the callback then hears neither onComplete nor
        // onError.
        if (!activity.isDestroyed()) {
            // Set just before onComplete, so an exception thrown from inside onComplete is
            // recorded but does not also trigger onError.
            boolean notified = false;
            try {
                consentManager.saveConsentGrant(activity);
                Bundle bundle = new Bundle();
                // The count is the value AdCounter.increment returns for this event name, sent
                // with the event.
                bundle.putLong("count", AdCounter.increment(activity, closedFormEvent));
                AnalyticsManager.getInstance().logEvent(closedFormEvent, bundle);
                // Checked again because saving and logging ran since the first check.
                if (!activity.isDestroyed()) {
                    String helperTag = AdConsentHelper.TAG;
                    consentmanager.ConsentManager.logStatus();
                    int adConfig = AdConsentHelper.getAdConfig(activity);
                    consentmanager.ConsentManager.logStatus();
                    AnalyticsLogger.setAdConfig(AdConsentHelper.adConfigName(adConfig));
                }
                AdDebugLog.debug(tag, "adConsentCheck loadForm");
                // The reload passes null where requestConsent passes the activity and the caller's
                // callback.
                UserMessagingPlatform.loadConsentForm(activity, new ConsentCheckCallbacks(consentManager, null, activity), new ConsentErrorListener(null, consentManager));
                RemoteConfig.getInstance().fetch();
                AdDebugLog.debug(tag, "adConsentCheck onConsentFormDismissed notify handled");
                AdDebugLog.crashlyticsLog(tag, "adConsentCheck onConsentFormDismissed notify handled");
                if (consentCallback != null) {
                    notified = true;
                    consentCallback.onComplete(consentManager.consentInformation);
                }
            } catch (Exception e) {
                // Runs for a failure anywhere in the try block, including inside the callback's
                // onComplete.
                FirebaseCrashlyticsKt.getCrashlytics(com.google.firebase.Firebase.INSTANCE).recordException(e);
                if (consentCallback != null && !notified) {
                    consentCallback.onError(e);
                }
            }
        }
    }
}
